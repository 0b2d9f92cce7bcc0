// Stand-in for Realm Java (io.realm), whose native library cannot load in a JVM. Written from this
// project's call sites, with only the members they use: a small in-memory store. Each Realm name
// (RealmConfiguration.name) has one store shared by all its Realm instances; objects are kept per
// class as copies, a field marked @PrimaryKey (io.realm.annotations, served) makes insertOrUpdate
// an upsert, queries compare fields by reflection, and RealmResults follow the store live.
package io.realm

import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.CopyOnWriteArrayList

/** The objects of one Realm name, per class, with a version that grows on every change. */
internal class RealmStore(val name: String) {
    private var tables = LinkedHashMap<Class<*>, MutableList<RealmModel>>()
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var inTransaction = false
    private val touched = HashSet<Class<*>>()

    /** A listener for writes to one class. */
    class Listener(val clazz: Class<*>, val onChange: () -> Unit)

    @Volatile
    var version = 0L
        private set

    @Suppress("UNCHECKED_CAST")
    fun <E> objects(clazz: Class<E>): List<E> = synchronized(this) {
        (tables[clazz]?.toList() ?: emptyList<RealmModel>()) as List<E>
    }

    fun insertOrUpdate(obj: RealmModel) {
        write {
            val clazz = obj.javaClass
            val table = tables.getOrPut(clazz) { ArrayList() }
            val key = primaryKey(clazz)
            val existing = key?.let { field -> table.firstOrNull { field.get(it) == field.get(obj) } }
            if (existing != null) {
                copyFields(obj, existing)
            } else {
                table.add(managedCopy(obj))
            }
            touched.add(clazz)
        }
    }

    fun delete(objects: Collection<RealmModel>) {
        if (objects.isEmpty()) return
        write {
            for (obj in objects.toList()) {
                tables[obj.javaClass]?.removeAll { it === obj }
                (obj as? RealmObject)?.realmStore = null
                touched.add(obj.javaClass)
            }
        }
    }

    fun deleteAll() {
        write {
            touched.addAll(tables.keys)
            tables.values.forEach { table -> table.forEach { (it as? RealmObject)?.realmStore = null } }
            tables.clear()
        }
    }

    /**
     * Runs [block] as one transaction: the store is locked, put back as it was if [block] throws,
     * and the listeners of the classes written are told after it ends.
     */
    fun transaction(block: () -> Unit) {
        val changed: Set<Class<*>>
        synchronized(this) {
            if (inTransaction) {
                block()
                return
            }
            val saved = LinkedHashMap<Class<*>, List<Pair<RealmModel, RealmModel>>>()
            tables.forEach { (clazz, table) -> saved[clazz] = table.map { it to plainCopy(it) } }
            inTransaction = true
            try {
                block()
            } catch (e: Throwable) {
                tables = LinkedHashMap()
                saved.forEach { (clazz, pairs) ->
                    tables[clazz] = pairs.mapTo(ArrayList()) { (obj, copy) ->
                        copyFields(copy, obj)
                        (obj as? RealmObject)?.realmStore = this
                        obj
                    }
                }
                touched.clear()
                version++
                throw e
            } finally {
                inTransaction = false
            }
            changed = HashSet(touched)
            touched.clear()
        }
        notifyChanged(changed)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** A write; outside executeTransaction it is a transaction of its own. */
    private fun write(block: () -> Unit) {
        transaction {
            block()
            version++
        }
    }

    private fun notifyChanged(classes: Set<Class<*>>) {
        if (classes.isEmpty()) return
        listeners.filter { it.clazz in classes }.forEach { it.onChange() }
    }

    private fun managedCopy(obj: RealmModel): RealmModel {
        val copy = plainCopy(obj)
        (copy as? RealmObject)?.realmStore = this
        return copy
    }

    private fun plainCopy(obj: RealmModel): RealmModel {
        val constructor = obj.javaClass.getDeclaredConstructor()
        constructor.isAccessible = true
        val copy = constructor.newInstance()
        copyFields(obj, copy)
        return copy
    }

    companion object {
        /** Copies the stored fields (those of the model's own classes) from [from] to [to]. */
        fun copyFields(from: Any, to: Any) {
            for (field in fields(from.javaClass)) {
                field.set(to, field.get(from))
            }
        }

        /** The field named [name] of [clazz] or of a model superclass, made accessible. */
        fun field(clazz: Class<*>, name: String): Field =
            fields(clazz).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("Field '$name' does not exist in ${clazz.simpleName}")

        fun primaryKey(clazz: Class<*>): Field? = fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        private fun fields(clazz: Class<*>): List<Field> {
            val result = ArrayList<Field>()
            var c: Class<*>? = clazz
            while (c != null && c != RealmObject::class.java && c != Any::class.java) {
                for (field in c.declaredFields) {
                    if (Modifier.isStatic(field.modifiers)) continue
                    field.isAccessible = true
                    result.add(field)
                }
                c = c.superclass
            }
            return result
        }
    }
}
