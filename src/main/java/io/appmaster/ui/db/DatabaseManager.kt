package io.appmaster.ui.db

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.BffValueType
import io.appmaster.ui.app.logcat
import io.github.aakira.napier.Napier
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject

/**
 * The app's local SQLite database of model records, kept in the file [databaseName] of the app.
 * The latest instance built is the one getInstance() returns, until onCleared().
 */
class DatabaseManager(
    private val context: Context,
    private val databaseName: String
) {

    /** The build the tables are made for, and the one they were made for before (null the first time). */
    var newAppMigrationInfo: AppMigrationInfo = AppMigrationInfo()
    var oldAppMigrationInfo: AppMigrationInfo? = null

    /** The models of the app; each has a table named [BffModel.tableName]. */
    var models: Collection<BffModel> = emptyList()

    val helper: DatabaseHelper by lazy { DatabaseHelper() }

    init {
        instance = this
    }

    /**
     * Makes the tables of [models] for [newInfo] (and migrates them when [oldInfo] was another build); the helper
     * is then ready for the record blocks.
     */
    suspend fun open(newInfo: AppMigrationInfo, oldInfo: AppMigrationInfo?, models: Collection<BffModel>): DatabaseHelper {
        newAppMigrationInfo = newInfo
        oldAppMigrationInfo = oldInfo
        this.models = models
        coroutineScope { BuildTimeSync(this@DatabaseManager, helper) }
        return helper
    }

    /**
     * Deletes the database file with its journal; the next open starts empty.
     */
    fun dropDatabase() {
        helper.close()
        context.deleteDatabase(databaseName)
    }

    /**
     * The open database: one table a model with the record id `_id`, a column a model field (under the field's
     * key) and the times the record was created, updated and soft-deleted.
     */
    inner class DatabaseHelper : SQLiteOpenHelper(context, databaseName, null, 1) {

        val models: Collection<BffModel> get() = this@DatabaseManager.models

        // Tables are made by CreateTablesBlock when the manager opens, so there is nothing to do here.
        override fun onCreate(db: SQLiteDatabase) = Unit

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

        /** A name (table or column) quoted for SQL. */
        fun quote(name: String) = "\"" + name.replace("\"", "\"\"") + "\""

        fun table(model: BffModel) = quote(model.tableName())

        /** The SQL column type of a model field by its value type (int, bool, float; anything else as text). */
        fun columnType(valueType: Int) = when (valueType) {
            BffValueType.INTEGER, BffValueType.BOOL, BffValueType.ENUM_VALUE -> "INTEGER"
            BffValueType.FLOAT -> "REAL"
            else -> "TEXT"
        }

        /**
         * Column and SQL value of each field of [model] in [payload] (the record's id excepted); with [onlyGiven] the
         * fields the payload lacks are left out, else they are set to NULL.
         */
        fun generateValues(model: BffModel, payload: JsonElement, onlyGiven: Boolean): List<Pair<String, String>> {
            val record = payload.jsonObject
            return model.fields.keys.filter { it != "id" && (!onlyGiven || it in record) }.map { key ->
                quote(key) to sqlValue(record[key])
            }
        }

        /** A JSON value as an SQL literal: numbers and booleans as such, strings escaped, objects and arrays as JSON text. */
        private fun sqlValue(value: JsonElement?): String = when {
            value == null || value is JsonNull -> "NULL"
            value is JsonPrimitive && value.isString -> DatabaseUtils.sqlEscapeString(value.content)
            value is JsonPrimitive && value.booleanOrNull != null -> if (value.booleanOrNull == true) "1" else "0"
            value is JsonPrimitive && value.content.toDoubleOrNull() != null -> value.content
            else -> DatabaseUtils.sqlEscapeString(value.toString())
        }

        /** Column and bound value of each field of [model] in [record] (the id excepted), for parameterised SQL. */
        fun bindValues(model: BffModel, record: JsonObject): List<Pair<String, Any?>> =
            model.fields.filter { it.key != "id" && it.key in record }.map { (key, field) ->
                val value = record[key]
                quote(key) to when {
                    value == null || value is JsonNull -> null
                    value !is JsonPrimitive -> value.toString()
                    value.isString -> value.content
                    field.valueType == BffValueType.BOOL -> value.booleanOrNull?.let { if (it) 1L else 0L } ?: value.content
                    else -> value.content.toLongOrNull() ?: value.content.toDoubleOrNull() ?: value.content
                }
            }

        /**
         * Runs [query] with [args] bound to its parameters: rows of a [read] as column-to-value maps, else the
         * statement is executed and no rows come back.
         */
        fun execute(query: String, read: Boolean, vararg args: Any?): List<Map<String, Any?>> {
            Napier.logcat("LOGS", "DB: query=$query")
            if (!read) {
                writableDatabase.execSQL(query, args)
                return emptyList()
            }
            return writableDatabase.rawQuery(query, args.map { it?.toString() }.toTypedArray()).use { cursor ->
                buildList {
                    while (cursor.moveToNext()) {
                        add((0 until cursor.columnCount).associate { i ->
                            cursor.getColumnName(i) to when (cursor.getType(i)) {
                                android.database.Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                                android.database.Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                                android.database.Cursor.FIELD_TYPE_NULL -> null
                                else -> cursor.getString(i)
                            }
                        })
                    }
                }
            }
        }

        /** Runs an INSERT [query] with [args] bound and returns the new row's id. */
        fun insert(query: String, vararg args: Any?): Long {
            Napier.logcat("LOGS", "DB: insert=$query")
            return writableDatabase.compileStatement(query).use { statement ->
                args.forEachIndexed { i, value ->
                    when (value) {
                        null -> statement.bindNull(i + 1)
                        is Long -> statement.bindLong(i + 1, value)
                        is Double -> statement.bindDouble(i + 1, value)
                        else -> statement.bindString(i + 1, value.toString())
                    }
                }
                statement.executeInsert()
            }
        }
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
