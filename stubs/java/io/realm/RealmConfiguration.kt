// Stand-in for Realm Java (io.realm), whose native library cannot load in a JVM. Written from this
// project's call sites, with only the members they use: a small in-memory store. Each Realm name
// (RealmConfiguration.name) has one store shared by all its Realm instances; objects are kept per
// class as copies, a field marked @PrimaryKey (io.realm.annotations, served) makes insertOrUpdate
// an upsert, queries compare fields by reflection, and RealmResults follow the store live.
package io.realm

/** Which Realm to open (its name) and how it may be used. */
class RealmConfiguration private constructor(
    val realmFileName: String,
    val isAllowQueriesOnUiThread: Boolean,
    val isAllowWritesOnUiThread: Boolean,
    val shouldDeleteRealmIfMigrationNeeded: Boolean,
) {
    class Builder {
        private var name: String = "default.realm"
        private var allowQueriesOnUiThread = false
        private var allowWritesOnUiThread = false
        private var deleteRealmIfMigrationNeeded = false

        fun name(name: String): Builder = apply { this.name = name }

        fun allowQueriesOnUiThread(allow: Boolean): Builder = apply { allowQueriesOnUiThread = allow }

        fun allowWritesOnUiThread(allow: Boolean): Builder = apply { allowWritesOnUiThread = allow }

        fun deleteRealmIfMigrationNeeded(): Builder = apply { deleteRealmIfMigrationNeeded = true }

        fun build(): RealmConfiguration =
            RealmConfiguration(name, allowQueriesOnUiThread, allowWritesOnUiThread, deleteRealmIfMigrationNeeded)
    }
}
