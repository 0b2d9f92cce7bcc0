/*
 * Backs a Cache with byte-array storage grouped under one folder. Lookups, writes and existence
 * checks are delegated to the three supplied suspend functions. Eviction goes through
 * ByteArrayCacheManager, scoped to folderId.
 */
package io.appmaster.sdk.model.data.cache

import io.appmaster.sdk.util.removeSymbols
import io.appmaster.sdk.utils.ByteArrayCacheManager

class BaseStorageCache<T>(
    val folderId: String = "config",
    val getFun: suspend (key: String) -> T?,
    val setFun: suspend (key: String, value: T, async: Boolean) -> Unit,
    val containsFun: suspend (key: String) -> Boolean,
) : Cache<String, T> {
    override suspend fun contains(key: String): Boolean {
        return containsFun.invoke(key)
    }

    override suspend fun set(key: String, value: T, async: Boolean) {
        setFun.invoke(key, value, async)
    }

    override suspend fun get(key: String): T? {
        return getFun.invoke(key)
    }

    override suspend fun close() {
    }

    override suspend fun evictAll(async: Boolean) {
        // Clears the whole folderId sub-folder in one call and ignores async.
        ByteArrayCacheManager.clearCacheSub(
            folderId,
        )
    }

    override suspend fun evict(key: String, async: Boolean) {
        // The key goes through removeSymbols first, so evict reaches only entries whose stored
        // name matches that cleaned form.
        ByteArrayCacheManager.removeSubByteArray(
            folderId,
            key.removeSymbols(),
        )
    }
}
