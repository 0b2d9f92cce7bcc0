/*
 * Declares a suspending key-value cache contract; batch reads and writes are built on the
 * single-key calls, running one per key concurrently on the default dispatcher and waiting for
 * all.
 */
package io.appmaster.sdk.model.data.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

interface Cache<Key, Value> {

    suspend operator fun get(key: Key): Value?

    suspend fun set(key: Key, value: Value, async: Boolean = false)

    /**
     * Backs the indexing form cache[key] = value with a non-async write.
     */
    suspend operator fun set(key: Key, value: Value) = set(key, value, false)

    suspend fun evict(key: Key, async: Boolean = false)

    suspend fun evictAll(async: Boolean = false)

    suspend fun contains(key: String): Boolean

    suspend fun close()

    /**
     * Results follow the order of keys; if any get throws, coroutineScope cancels the rest and
     * rethrows.
     */
    suspend fun batchGet(keys: List<Key>): List<Value?> {
        // Throws IllegalArgumentException if any key is null.
        keys.requireNoNulls()
        return coroutineScope {
            return@coroutineScope keys.map { key ->
                async(context = Dispatchers.Default) {
                    get(key = key)
                }
            }.awaitAll()
        }
    }

    suspend fun batchSet(values: Map<Key, Value>) {
        values.keys.requireNoNulls()
        coroutineScope {
            return@coroutineScope values.map { entry ->
                async(context = Dispatchers.Default) {
                    set(key = entry.key, value = entry.value)
                }
            }.awaitAll()
        }
    }

    companion object;

}
