package io.appmaster.sdk.util

import io.appmaster.sdk.entity.realm.RealmCache
import io.realm.Realm
import io.realm.RealmObject

/**
 * Realm extension functions for working with RealmCache
 */

// Reads the cached string stored under the given key
private fun Realm.getCachedValue(key: String): String? {
    return if (this.configuration.isAllowQueriesOnUiThread) {
        // Queries allowed on the UI thread - use sync query
        this.where(RealmCache::class.java)
            .equalTo("key", key)
            .findFirst()
            ?.data
    } else {
        // Queries not allowed on the UI thread - use async query and wait for it to load
        val cache = this.where(RealmCache::class.java)
            .equalTo("key", key)
            .findFirstAsync()
        if (RealmObject.load(cache) && RealmObject.isValid(cache)) cache?.data else null
    }
}

// Get as String
fun Realm.getString(key: String, defaultValue: String = ""): String {
    return getCachedValue(key) ?: defaultValue
}

fun Realm.getStringOrNull(key: String): String? {
    return getCachedValue(key)
}

// Get as Int
fun Realm.getInt(key: String, defaultValue: Int = 0): Int {
    // toInt throws NumberFormatException on non-numeric or out-of-range text, such as a value
    // written by putLong; the default covers only a missing key.
    return getCachedValue(key)?.toInt() ?: defaultValue
}

fun Realm.getIntOrNull(key: String): Int? {
    return getCachedValue(key)?.toInt()
}

// Get as Boolean
fun Realm.getBoolean(key: String, defaultValue: Boolean = false): Boolean {
    // toBoolean never throws: only "true" (any case) gives true, so any other stored text reads as
    // false rather than as the default.
    return getCachedValue(key)?.toBoolean() ?: defaultValue
}

fun Realm.getBooleanOrNull(key: String): Boolean? {
    return getCachedValue(key)?.toBoolean()
}

// Get as Float
fun Realm.getFloat(key: String, defaultValue: Float = 0f): Float {
    return getCachedValue(key)?.toFloat() ?: defaultValue
}

fun Realm.getFloatOrNull(key: String): Float? {
    return getCachedValue(key)?.toFloat()
}

// Get as Long
fun Realm.getLong(key: String, defaultValue: Long = 0L): Long {
    return getCachedValue(key)?.toLong() ?: defaultValue
}

fun Realm.getLongOrNull(key: String): Long? {
    return getCachedValue(key)?.toLong()
}

// Get as Double
fun Realm.getDouble(key: String, defaultValue: Double = 0.0): Double {
    return getCachedValue(key)?.toDouble() ?: defaultValue
}

fun Realm.getDoubleOrNull(key: String): Double? {
    return getCachedValue(key)?.toDouble()
}

// Put values (to Realm disk/cache)
fun Realm.putString(key: String, value: String, async: Boolean = false) {
    setData(key, value, async)
}

fun Realm.putInt(key: String, value: Int, async: Boolean = false) {
    // Numbers are stored as their toString text, e.g. 42 becomes "42", and must be read back with
    // the matching getter.
    setData(key, value.toString(), async)
}

fun Realm.putBoolean(key: String, value: Boolean, async: Boolean = false) {
    setData(key, value.toString(), async)
}

fun Realm.putFloat(key: String, value: Float, async: Boolean = false) {
    setData(key, value.toString(), async)
}

fun Realm.putLong(key: String, value: Long, async: Boolean = false) {
    setData(key, value.toString(), async)
}

fun Realm.putDouble(key: String, value: Double, async: Boolean = false) {
    setData(key, value.toString(), async)
}

suspend fun Realm.putStringAsync(key: String, value: String, async: Boolean = false) {
    setDataAsync(key, value, async)
}

suspend fun Realm.getDataAwait(key: String): String? {
    // Suspends until the query completes; gives null when no row has this key.
    return this.where(RealmCache::class.java)
        .equalTo("key", key)
        .awaitFirst()?.data
}

/**
 * Set String value to Realm cache
 *
 * @param key The key to store the value under
 * @param data The string value to store
 * @param async If true, runs the write transaction asynchronously
 */
fun Realm.setData(
    key: String,
    data: String,
    async: Boolean = false
) {
    // With async = true the call returns before the write commits, so an immediate read may still
    // see the old value.
    if (async) {
        executeTransactionAsync { realmDb ->
            val cache = RealmCache().apply {
                this.key = key
                this.data = data
            }
            realmDb.insertOrUpdate(cache)
        }
    } else {
        executeTransaction { realmDb ->
            val cache = RealmCache().apply {
                this.key = key
                this.data = data
            }
            realmDb.insertOrUpdate(cache)
        }
    }
}

suspend fun Realm.setDataAsync(
    key: String,
    data: String,
    async: Boolean = false
) {
    // The async flag, not the suspend modifier, decides whether the write leaves the calling
    // thread; executeTransaction still blocks here.
    if (async) {
        executeTransactionAsync { realmDb ->
            val cache = RealmCache().apply {
                this.key = key
                this.data = data
            }
            realmDb.insertOrUpdate(cache)
        }
    } else {
        executeTransaction { realmDb ->
            val cache = RealmCache().apply {
                this.key = key
                this.data = data
            }
            realmDb.insertOrUpdate(cache)
        }
    }
}

/**
 * Check if key exists in Realm cache
 *
 * @param key The key to check
 * @return true if key exists, false otherwise
 */
fun Realm.hasKey(key: String): Boolean {
    // A stored empty string still counts as present; only a missing row gives false.
    return getCachedValue(key) != null
}

/**
 * Remove key from Realm cache
 *
 * @param key The key to remove
 * @param async If true, runs the delete transaction asynchronously
 */
fun Realm.remove(key: String, async: Boolean = false) {
    if (async) {
        executeTransactionAsync { realm ->
            realm.where(RealmCache::class.java)
                .equalTo("key", key)
                .findFirst()
                ?.deleteFromRealm()
        }
    } else {
        executeTransaction { realm ->
            realm.where(RealmCache::class.java)
                .equalTo("key", key)
                .findFirst()
                ?.deleteFromRealm()
        }
    }
}

/**
 * Remove all keys from Realm cache except the specified key
 *
 * @param key The key to keep
 * @param async If true, runs the delete transaction asynchronously
 */
suspend fun Realm.removeAllExpect(key: String, async: Boolean = false) {
    // Only rows whose key equals the given key survive; if no row has that key, every cache row is
    // deleted.
    if (async) {
        executeTransactionAsync { realm ->
            realm.where(RealmCache::class.java)
                .notEqualTo("key", key)
                .findAll()
                .deleteAllFromRealm()
        }
    } else {
        executeTransaction { realm ->
            realm.where(RealmCache::class.java)
                .notEqualTo("key", key)
                .findAll()
                .deleteAllFromRealm()
        }
    }
}

/**
 * Clear all data from Realm cache
 *
 * @param async If true, runs the clear transaction asynchronously
 */
fun Realm.clear(async: Boolean = false) {
    if (async) {
        // deleteAll wipes every object of every model class in this Realm, not just RealmCache
        // rows; remove() or removeAllExpect() limit deletion to cache keys.
        executeTransactionAsync { it.deleteAll() }
    } else {
        executeTransaction { it.deleteAll() }
    }
}
