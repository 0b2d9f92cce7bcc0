package io.appmaster.ui.db

import io.appmaster.ui.app.logcat
import io.github.aakira.napier.Napier

/** Makes the table of each model that has none yet. */
internal fun CreateTablesBlock(helper: DatabaseManager.DatabaseHelper) {
    helper.models.forEach { model ->
        val columns = model.fields.filterKeys { it != "id" }
            .map { (key, field) -> "${helper.quote(key)} ${helper.columnType(field.valueType)}" }
        helper.execute(
            "CREATE TABLE IF NOT EXISTS ${helper.table(model)} (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                columns.joinToString("") { "$it, " } +
                "created_at TEXT DEFAULT CURRENT_TIMESTAMP, updated_at TEXT DEFAULT CURRENT_TIMESTAMP, deleted_at TEXT)",
            false
        )
    }
}

/** Adds to each model's table the columns of the fields the model gained since the table was made. */
internal fun AlterTableBlock(helper: DatabaseManager.DatabaseHelper) {
    helper.models.forEach { model ->
        val existing = helper.execute("PRAGMA table_info(${helper.table(model)})", true).map { it["name"] }.toSet()
        model.fields.filterKeys { it != "id" && it !in existing }.forEach { (key, field) ->
            helper.execute(
                "ALTER TABLE ${helper.table(model)} ADD COLUMN ${helper.quote(key)} ${helper.columnType(field.valueType)}",
                false
            )
        }
    }
}

/**
 * After the tables changed: SQLite can't alter a table's keys in place, so the rows whose foreign keys no longer
 * hold are looked up and logged.
 */
internal fun AlterForeignKeysBlock(helper: DatabaseManager.DatabaseHelper) {
    helper.execute("PRAGMA foreign_key_check", true).forEach { row ->
        Napier.logcat("LOGS", "DB: foreign key violation $row")
    }
}
