// Stand-in for Realm Java (io.realm), whose native library cannot load in a JVM. Written from this
// project's call sites, with only the members they use: a small in-memory store. Each Realm name
// (RealmConfiguration.name) has one store shared by all its Realm instances; objects are kept per
// class as copies, a field marked @PrimaryKey (io.realm.annotations, served) makes insertOrUpdate
// an upsert, queries compare fields by reflection, and RealmResults follow the store live.
package io.realm

/** Told when the results it listens to may have changed. */
fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}
