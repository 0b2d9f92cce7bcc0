/*
 * Pairs an algorithm-registration helper with Ac4ExtractorsFactory, which builds an AC-4 extractor
 * and, as a Realm transaction, deletes every RealmCache row.
 */
package appdata

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.ts.Ac4Extractor
import io.appmaster.sdk.entity.realm.RealmCache
import io.realm.Realm
import org.spongycastle.jcajce.provider.config.ConfigurableProvider

fun registerAlgorithm(
    prefix: String,
    suffix: String,
    provider: ConfigurableProvider,
    algorithm: String,
    key: String,
): String {
    // Registers under prefix+suffix but returns prefix+key: with "p.", "S", "K" it maps the
    // algorithm to "p.S" and returns "p.K".
    provider.addAlgorithm(algorithm, prefix + suffix)
    return prefix + key
}

class Ac4ExtractorsFactory : ExtractorsFactory, Realm.Transaction {

    override fun createExtractors(): Array<Extractor> {
        return arrayOf(Ac4Extractor())
    }

    override fun execute(realm: Realm) {
        val realmResults = realm.where(RealmCache::class.java).findAll()
        realmResults?.deleteAllFromRealm()
    }
}
