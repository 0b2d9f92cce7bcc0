/*
 * Holds small helpers plus Ac3ExtractorsFactory, one class filling three independent roles: a
 * Media3 extractor factory, a Realm transaction that empties the RealmCache table, and a Sentry
 * consumer that marks Retryable hints for retry.
 */
package appdata

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.ts.Ac3Extractor
import io.appmaster.sdk.entity.realm.RealmCache
import io.realm.Realm
import io.sentry.hints.Retryable
import io.sentry.util.HintUtils
import java.util.ArrayList
import java.util.LinkedHashMap

@Composable
fun addSpacer(size: Float, modifier: Modifier.Companion) {
    Spacer(modifier = modifier.width(size.dp))
}

/**
 * Puts a new empty list under key, replacing any existing one, and returns that same instance so
 * later additions show up in the map.
 */
fun <T> putNewList(map: LinkedHashMap<T?, ArrayList<T>>, key: T?): ArrayList<T> {
    val value = mutableListOf<T>()
    map[key] = value as ArrayList<T>
    return value
}

fun StringBuilder.appendAll(
    otherPackageNameLength: Int,
    packageNamePlaceHolder: String,
    otherName: String,
    nullHash: String,
) {
    // Appends in argument order, the length as decimal digits: 3, "p", "N", "#" gives "3pN#".
    this.append(otherPackageNameLength)
        .append(packageNamePlaceHolder)
        .append(otherName)
        .append(nullHash)
}

class Ac3ExtractorsFactory : ExtractorsFactory, Realm.Transaction, HintUtils.SentryConsumer<Retryable> {

    override fun createExtractors(): Array<Extractor> {
        return arrayOf(Ac3Extractor())
    }

    override fun execute(realm: Realm) {
        val realmResults = realm.where(RealmCache::class.java).findAll()
        realmResults?.deleteAllFromRealm()
    }

    override fun accept(value: Retryable) {
        value.setRetry(true)
    }
}
