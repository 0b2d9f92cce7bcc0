// Stand-in for Realm Java (io.realm), whose native library cannot load in a JVM. Written from this
// project's call sites, with only the members they use: a small in-memory store. Each Realm name
// (RealmConfiguration.name) has one store shared by all its Realm instances; objects are kept per
// class as copies, a field marked @PrimaryKey (io.realm.annotations, served) makes insertOrUpdate
// an upsert, queries compare fields by reflection, and RealmResults follow the store live.
package io.realm

import android.content.Context
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** A Realm: the store of its configuration's name. */
class Realm private constructor(
    val configuration: RealmConfiguration,
    private val store: RealmStore,
) {
    /** Work done inside a write transaction. */
    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(store, clazz)

    /** Stores a copy of [obj]; with a primary key, a stored object with the same key is updated. */
    fun insertOrUpdate(obj: RealmModel) {
        store.insertOrUpdate(obj)
    }

    /** Deletes every object of every class in this Realm. */
    fun deleteAll() {
        store.deleteAll()
    }

    /**
     * Runs [transaction] as one write: other threads wait, and if it throws, the store is put back
     * as it was and the exception is rethrown. Change listeners are told after it commits.
     */
    fun executeTransaction(transaction: Transaction) {
        store.transaction { transaction.execute(this) }
    }

    /** Runs [transaction] on a background thread, as executeTransaction does. */
    fun executeTransactionAsync(transaction: Transaction) {
        asyncExecutor.execute {
            try {
                executeTransaction(transaction)
            } catch (e: Exception) {
                Log.e("Realm", "Async transaction on ${configuration.realmFileName} failed", e)
            }
        }
    }

    companion object {
        private val stores = HashMap<String, RealmStore>()
        private val asyncExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "realm-async").apply { isDaemon = true }
        }
        private var applicationContext: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null

        /** Keeps the application context; the in-memory stores need nothing else. */
        @JvmStatic
        fun init(context: Context) {
            applicationContext = context.applicationContext ?: context
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        /** A Realm on the store named by [configuration] (created empty on first use). */
        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm {
            val store = synchronized(stores) {
                stores.getOrPut(configuration.realmFileName) { RealmStore(configuration.realmFileName) }
            }
            return Realm(configuration, store)
        }
    }
}
