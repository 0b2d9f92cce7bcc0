/*
 * Wraps SharedPreferences as a Cache keyed by preference name. Reads and writes are delegated to
 * the supplied getFun and setFun. contains, evict and evictAll act on the preferences directly.
 */
package io.appmaster.sdk.model.data.cache

import android.content.SharedPreferences

class BaseSharedCache<T>(
    private val pref: SharedPreferences,
    val getFun: (pref: SharedPreferences, key: String) -> T?,
    val setFun: (pref: SharedPreferences, key: String, value: T, async: Boolean) -> Unit,
) : Cache<String, T> {
    override suspend fun contains(key: String): Boolean {
        return pref.contains(key)
    }

    override suspend fun set(key: String, value: T, async: Boolean) {
        setFun.invoke(pref, key, value, async)
    }

    override suspend fun get(key: String): T? {
        return getFun.invoke(pref, key)
    }

    override suspend fun close() {
    }

    override suspend fun evictAll(async: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // whatever async holds.
        pref.edit().clear().apply()
    }

    override suspend fun evict(key: String, async: Boolean) {
        // Removes only the preference with this exact key.
        pref.edit().remove(key).apply()
    }
}
