/*
 * Adapts a Realm instance to the Cache interface. Reads and writes go through the getFun and
 * setFun supplied by the caller, which receive the realm. Eviction instead uses the realm's clear
 * and remove helpers. close does nothing, so the realm stays open.
 */
package io.appmaster.sdk.model.data.cache

import io.appmaster.sdk.util.clear
import io.appmaster.sdk.util.remove
import io.realm.Realm

class BaseCache<T>(
    private val realm: Realm,
    val getFun: (realm: Realm, key: String) -> T?,
    val setFun: (realm: Realm, key: String, value: T, async: Boolean) -> Unit,
) : Cache<String, T> {
    override suspend fun contains(key: String): Boolean {
        return false
    }

    override suspend fun set(key: String, value: T, async: Boolean) {
        // The async flag is passed on unchanged, so setFun decides how to honour it.
        setFun.invoke(realm, key, value, async)
    }

    override suspend fun get(key: String): T? {
        return getFun.invoke(realm, key)
    }

    override suspend fun close() {
    }

    override suspend fun evictAll(async: Boolean) {
        // Clears the whole realm, not only entries written by this cache.
        realm.clear(async)
    }

    override suspend fun evict(key: String, async: Boolean) {
        realm.remove(key, async)
    }
}
