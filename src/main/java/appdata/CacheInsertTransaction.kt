/*
 * Realm transaction writing one RealmCache from key and data via insertOrUpdate.
 */
package appdata

import io.appmaster.sdk.entity.realm.RealmCache
import io.realm.Realm

class CacheInsertTransaction(private val key: String, private val data: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(RealmCache(key, data))
    }
}
