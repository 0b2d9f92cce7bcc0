/*
 * Remembers, per caller-chosen key, the last loaded image url and a last-modified string in the
 * given Realm; the url read falls back to an empty string, the last-modified read to null.
 */
package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.getStringOrNull
import io.appmaster.sdk.util.putString
import io.realm.Realm

class LoadedImagePrefs(val realm: Realm) {
    fun getPrevLoadImageUrl(key: String): String {
        return realm.getString(key, "")
    }

    fun saveLoadImageUrl(key: String, imageUrl: String) {
        realm.putString(key, imageUrl)
    }

    fun getDataLastModified(key: String): String? {
        return realm.getStringOrNull(key)
    }

    fun setDataLastModified(key: String, value: String) {
        realm.putString(key, value)
    }

}
