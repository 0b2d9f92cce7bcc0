package io.appmaster.ui.db

import android.content.Context

/**
 * The app's local SQLite database of model records, kept in the file [databaseName] of the app.
 * The latest instance built is the one getInstance() returns, until onCleared().
 */
class DatabaseManager(
    private val context: Context,
    private val databaseName: String
) {

    init {
        instance = this
    }

    /**
     * Deletes the database file with its journal; the next open starts empty.
     */
    fun dropDatabase() {
        context.deleteDatabase(databaseName)
    }

    companion object {
        private var instance: DatabaseManager? = null

        fun getInstance(): DatabaseManager? = instance

        /**
         * Forgets the current instance; its file is kept.
         */
        fun onCleared() {
            instance = null
        }
    }
}
