/*
 * Realm-persisted record pairing a unique string key with a string payload, one row per key.
 */
package io.appmaster.sdk.entity.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmCache() : RealmObject() {
    @PrimaryKey
    var key: String? = null

    var data: String? = null

    constructor(key: String, data: String) : this() {
        this.key = key
        this.data = data
    }
}
