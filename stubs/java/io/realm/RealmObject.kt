// Stand-in for Realm Java (io.realm), whose native library cannot load in a JVM. Written from this
// project's call sites, with only the members they use: a small in-memory store. Each Realm name
// (RealmConfiguration.name) has one store shared by all its Realm instances; objects are kept per
// class as copies, a field marked @PrimaryKey (io.realm.annotations, served) makes insertOrUpdate
// an upsert, queries compare fields by reflection, and RealmResults follow the store live.
package io.realm

/** Base of stored classes; an object read from a Realm knows its store and can delete itself. */
abstract class RealmObject : RealmModel {
    @Transient
    internal var realmStore: RealmStore? = null

    /** Removes this object from the Realm it was read from. */
    fun deleteFromRealm() {
        val store = realmStore ?: throw IllegalStateException("Only objects read from a Realm can be deleted from it")
        store.delete(listOf(this))
    }

    companion object {
        /** The store is in memory, so a query's result is loaded at once. */
        @JvmStatic
        fun <E : RealmModel> load(obj: E?): Boolean = true

        /** A query that found nothing gives null here, where Realm gives an object that is not valid. */
        @JvmStatic
        fun <E : RealmModel> isValid(obj: E?): Boolean = obj != null
    }
}
