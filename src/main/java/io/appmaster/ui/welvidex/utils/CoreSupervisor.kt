/*
 * Keeps process-wide state in one singleton: namespace maps grouped under an outer string key, a
 * single global namespace map, and one coroutine Mutex per key. clear() empties all three
 * together, which also drops any existing mutexes.
 */
package io.appmaster.ui.welvidex.utils

import kotlinx.coroutines.sync.Mutex

object CoreSupervisor {
    const val DEFAULT_BLOCK_KEY = "d"
    private val bpsNamespaceMap = mutableMapOf<String, MutableMap<String, BpsNamespace>>()
    private val bpsGlobalNamespaceMap = mutableMapOf<String, BpsNamespace>()
    private val mutexMap = mutableMapOf<String, Mutex>()

    fun clear() {
        bpsNamespaceMap.clear()
        bpsGlobalNamespaceMap.clear()
        mutexMap.clear()
    }

    /**
     * Returns the live backing map rather than a copy, so callers' writes go straight into the
     * shared state.
     */
    val bpsGlobalNamespace: MutableMap<String, BpsNamespace>
        get() = bpsGlobalNamespaceMap

    val bpsNamespace: MutableMap<String, MutableMap<String, BpsNamespace>>
        get() = bpsNamespaceMap

    /**
     * The same Mutex is returned for a key on every call until clear() runs, after which a fresh
     * one is created.
     */
    fun getMutex(key: String): Mutex {
        if (mutexMap.containsKey(key).not()) {
            mutexMap[key] = Mutex()
        }
        return mutexMap[key]!!
    }
}
