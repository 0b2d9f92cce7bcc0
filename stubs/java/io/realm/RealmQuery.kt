// Stand-in for Realm Java (io.realm), whose native library cannot load in a JVM. Written from this
// project's call sites, with only the members they use: a small in-memory store. Each Realm name
// (RealmConfiguration.name) has one store shared by all its Realm instances; objects are kept per
// class as copies, a field marked @PrimaryKey (io.realm.annotations, served) makes insertOrUpdate
// an upsert, queries compare fields by reflection, and RealmResults follow the store live.
package io.realm

/** A query on the stored objects of one class; conditions compare a field with a value. */
class RealmQuery<E : RealmModel> internal constructor(
    private val store: RealmStore,
    private val clazz: Class<E>,
) {
    private val conditions = mutableListOf<(E) -> Boolean>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = apply {
        val field = RealmStore.field(clazz, fieldName)
        conditions.add { field.get(it) == value }
    }

    fun notEqualTo(fieldName: String, value: String?): RealmQuery<E> = apply {
        val field = RealmStore.field(clazz, fieldName)
        conditions.add { field.get(it) != value }
    }

    fun findAll(): RealmResults<E> = RealmResults(store, clazz, predicate())

    fun findFirst(): E? = store.objects(clazz).firstOrNull(predicate())

    /** The store is in memory, so the result is ready at once. */
    fun findFirstAsync(): E? = findFirst()

    /** The first match (null when none); the store is in memory, so this does not suspend. */
    suspend fun awaitFirst(): E? = findFirst()

    private fun predicate(): (E) -> Boolean {
        val snapshot = conditions.toList()
        return { obj -> snapshot.all { it(obj) } }
    }
}
