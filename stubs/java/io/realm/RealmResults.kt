// Stand-in for Realm Java (io.realm), whose native library cannot load in a JVM. Written from this
// project's call sites, with only the members they use: a small in-memory store. Each Realm name
// (RealmConfiguration.name) has one store shared by all its Realm instances; objects are kept per
// class as copies, a field marked @PrimaryKey (io.realm.annotations, served) makes insertOrUpdate
// an upsert, queries compare fields by reflection, and RealmResults follow the store live.
package io.realm

import android.os.Handler
import android.os.Looper

/**
 * The objects matching a query. The list is live: it is evaluated again when the store has
 * changed since it was last read, and change listeners are told after each write to its class.
 */
class RealmResults<E : RealmModel> internal constructor(
    private val store: RealmStore,
    private val clazz: Class<E>,
    private val predicate: (E) -> Boolean,
) : AbstractList<E>() {
    private var snapshot: List<E> = emptyList()
    private var snapshotVersion = -1L
    private val listeners = mutableMapOf<RealmChangeListener<RealmResults<E>>, RealmStore.Listener>()

    private fun current(): List<E> = synchronized(this) {
        val version = store.version
        if (version != snapshotVersion) {
            snapshot = store.objects(clazz).filter(predicate)
            snapshotVersion = version
        }
        snapshot
    }

    override val size: Int
        get() = current().size

    override fun get(index: Int): E = current()[index]

    /** Deletes all these objects from the Realm; returns whether there were any. */
    fun deleteAllFromRealm(): Boolean {
        val items = current()
        store.delete(items)
        return items.isNotEmpty()
    }

    /** [listener] is told, on this thread's looper when it has one, after writes to this class. */
    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        val looper = Looper.myLooper()
        val handler = looper?.let { Handler(it) }
        val storeListener = RealmStore.Listener(clazz) {
            if (handler != null) handler.post { listener.onChange(this) } else listener.onChange(this)
        }
        synchronized(listeners) { listeners.put(listener, storeListener) }?.let { store.removeListener(it) }
        store.addListener(storeListener)
    }

    fun removeChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        synchronized(listeners) { listeners.remove(listener) }?.let { store.removeListener(it) }
    }
}
