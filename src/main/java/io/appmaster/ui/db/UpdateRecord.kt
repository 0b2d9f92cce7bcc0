/*
 * Builds and runs an UPDATE on tableName from the payload, taking column/value pairs from
 * generateValues with its flag false and stamping updated_at, for the row whose _id matches the
 * payload's "id".
 */
package io.appmaster.ui.db

import io.appmaster.sdk.entity.BffModel
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.logcat
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal suspend fun DatabaseManager.DatabaseHelper.UpdateRecord(
    payload: JsonElement,
    helper: DatabaseManager.DatabaseHelper,
    model: BffModel,
    tableName: String
) {
    val recordId = payload.jsonObject["id"]
    recordId?.getValue()?.takeIf { it != null }?.let { value ->
        val values = helper.generateValues(model, payload, false).toMutableList().apply {
            add("updated_at" to "CURRENT_TIMESTAMP")
        }
        val query =
            buildString {
                // With pairs (a, x) and id 5 this yields: UPDATE t SET a=x,
                // updated_at=CURRENT_TIMESTAMP WHERE _id = 5;
                append("UPDATE $tableName SET ")
                append(values.joinToString(", ") { "${it.first}=${it.second}" })
                append(" WHERE _id = $value;")
            }

        Napier.logcat("LOGS", "GH:update, query=$query")

        helper.execute(query, false)
    }
}
