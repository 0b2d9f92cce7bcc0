/*
 * Runs the blueprint blocks that work with models. The db blocks create, read, update, patch,
 * search and delete records in a local database that holds one table per model. The other blocks
 * split a model's JSON into outputs, build a model from inputs, replace one field, or look up an
 * enum entry. Each block reads its inputs from BffBPData and does its work inside tryExecute, then
 * returns block.nextBlock(bp). The db blocks share a database opened lazily by openDatabase, pick
 * their table through dbModel, and turn rows back into JSON with toRecord.
 */
@file:JvmName("ModelFuncKt")

package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.DynamicLookupSerializer
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarOutRelevantType
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.db.DatabaseManager
import io.appmaster.ui.db.PatchRecord
import io.appmaster.ui.db.UpdateRecord
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.modules.SerializersModule

/**
 * Shared codec: toRecord parses stored MODEL and ARRAY columns with it, and BlockMakeModel encodes
 * built values with it. Unknown keys and lenient syntax are accepted when parsing, and Any is
 * serialized contextually through DynamicLookupSerializer.
 */
val json = Json {
    serializersModule = SerializersModule {
        contextual(Any::class, DynamicLookupSerializer())
    }

    ignoreUnknownKeys = true
    isLenient = true
}

/** The model (its table) a db block works on: the one the first of its variables [keys] names, inputs first. */
private fun BffBPData.dbModel(vararg keys: String): BffModel {
    // Keys are tried in the order given, each by input type first and then output type, and a type
    // with an empty modelId is skipped. For example, dbModel("models", "model") falls back to
    // "model" when "models" names no model.
    val modelId = keys.firstNotNullOfOrNull { key ->
        (getVarInRelevantType(key) ?: getVarOutRelevantType(key, bpBlock))?.modelId?.takeIf { it.isNotEmpty() }
    }
    // Both "no key names a model" and "the settings know no model with that id" end in the same
    // exception.
    return modelId?.let { CoreApplication.appSettings?.getModelById(it) }
        ?: throw IllegalArgumentException("model is missing")
}

/** The record id a db block is given: its "id" input, else the id of its input model. */
private fun BffBPData.recordId(): Long? =
    getVarInIntValue("id") ?: getVarInJsonValue("model")?.jsonObject?.get("id")?.getValue()?.toLongOrNull()

/**
 * Serializes openDatabase, so blocks running at the same time cannot each create a DatabaseManager
 * and run the migration twice.
 */
private val databaseLock = Mutex()

/**
 * The local database of the running app, opened on first use: a table a model of its settings, made (or
 * migrated from the build it was made for, kept in the app's migration info) before the first record block runs.
 */
private suspend fun openDatabase(): DatabaseManager.DatabaseHelper = databaseLock.withLock {
    // Once an instance exists, its helper is reused and no further migration runs.
    DatabaseManager.getInstance()?.let { return@withLock it.helper }
    val application = CoreApplication.INSTANCE ?: throw IllegalStateException("The app is not running")
    val settings = CoreApplication.appSettings ?: throw IllegalStateException("The app has no settings")
    val viewModel = application.viewModel
    // The migration info for the current settings is passed to open together with the info saved
    // earlier. It is saved only after open returns, so an open that throws leaves the old info in
    // place for the next attempt.
    val newInfo = settings.toAppMigrationInfo(viewModel.appInteractor.app.appId)
    // The file name carries the settings id, so each settings id gets its own database file.
    DatabaseManager(application.requireContext().applicationContext, "models_${settings.id}.db")
        .open(newInfo, viewModel.appMigrationInfo, settings.models.values)
        .also { viewModel.saveAppMigrationInfo(newInfo) }
}

/** The record of [model] with the id [id], unless it is missing or soft-deleted. */
private fun DatabaseManager.DatabaseHelper.findRecord(model: BffModel, id: Long): JsonObject? =
    execute("SELECT * FROM ${table(model)} WHERE _id = ? AND deleted_at IS NULL", true, id)
        .firstOrNull()?.let { toRecord(model, it) }

/** A row of [model]'s table as the model's JSON: the id, each field by its value type, and the record's times. */
private fun DatabaseManager.DatabaseHelper.toRecord(model: BffModel, row: Map<String, Any?>): JsonObject =
    buildJsonObject {
        // The cast expects the helper to return integer columns as Long; the BOOL test below
        // depends on the same thing.
        put("id", row["_id"] as Long)
        // The model's own "id" field is skipped because the id always comes from the _id column.
        model.fields.filterKeys { it != "id" }.forEach { (key, field) ->
            val value = row[key]
            put(key, when {
                value == null -> JsonNull
                // Booleans are stored as integers, and only 1 reads as true; 0 or any other number
                // reads as false.
                field.valueType == BffValueType.BOOL -> JsonPrimitive(value == 1L)
                value is Number -> JsonPrimitive(value)
                // A Number is matched first, so a numeric value in a MODEL or ARRAY column stays a
                // number. Text in those columns is parsed back as JSON, and any other value
                // becomes a string.
                field.valueType == BffValueType.MODEL || field.valueType == BffValueType.ARRAY -> json.parseToJsonElement(value.toString())
                else -> JsonPrimitive(value.toString())
            })
        }
        // Missing timestamps are written as JSON null.
        put("created_at", row["created_at"]?.toString())
        put("updated_at", row["updated_at"]?.toString())
    }

/** db_update and db_patch: [write] the input model to its table, then hand back the record as it now stands. */
private suspend fun BffBPData.writeRecord(
    block: BffBPBlock,
    write: suspend DatabaseManager.DatabaseHelper.(JsonElement, DatabaseManager.DatabaseHelper, BffModel, String) -> Unit
) = block.tryExecute {
    // The model is resolved before the database is opened, so a block without a typed model fails
    // without touching the database.
    val model = dbModel("model")
    val helper = openDatabase()
    val payload = getVarInJsonValue("model") ?: throw IllegalArgumentException("model is missing")
    // The write function gets the helper both as its receiver and as its first helper argument,
    // along with the table name.
    helper.write(payload, helper, model, helper.table(model))
    // The record is read back only when an id comes from the "id" input or the payload's "id".
    // With no id, or a missing or soft-deleted record, the "model" output stays unset.
    recordId()?.let { id -> helper.findRecord(model, id)?.let { setVarOutJsonValue("model", it) } }
}

suspend fun BffBPData.BlockDBCreate(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        val model = dbModel("model")
        val helper = openDatabase()
        // bindValues returns (column, value) pairs for the input model; a missing input model
        // gives an empty list.
        val values = helper.bindValues(model, getVarInJsonValue("model")?.jsonObject ?: JsonObject(emptyMap()))
        // SQL cannot take an empty column list, so no values means DEFAULT VALUES. Two pairs (a,
        // b) give "INSERT INTO t (a, b) VALUES (?, ?)".
        val id = helper.insert(
            if (values.isEmpty()) "INSERT INTO ${helper.table(model)} DEFAULT VALUES"
            else "INSERT INTO ${helper.table(model)} (${values.joinToString { it.first }}) " +
                "VALUES (${values.joinToString { "?" }})",
            *values.map { it.second }.toTypedArray()
        )
        // Reading the row back makes the output include column defaults and timestamps. The "id"
        // output is set even if that read finds nothing.
        helper.findRecord(model, id)?.let { setVarOutJsonValue("model", it) }
        setVarOutValue("id", id)
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockDBGetOne(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        val model = dbModel("model")
        val helper = openDatabase()
        // A missing id throws, while an id with no live record leaves the output unset without an
        // error.
        val id = recordId() ?: throw IllegalArgumentException("id is missing")
        helper.findRecord(model, id)?.let { setVarOutJsonValue("model", it) }
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockDBUpdate(): BffBPBlock? {
    val block = bpBlock

    // Update and patch differ only in the write function passed to writeRecord.
    writeRecord(block) { payload, helper, model, table -> UpdateRecord(payload, helper, model, table) }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockDBPatch(): BffBPBlock? {
    val block = bpBlock

    writeRecord(block) { payload, helper, model, table -> PatchRecord(payload, helper, model, table) }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockDBDelete(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        val model = dbModel("model")
        val helper = openDatabase()
        val id = recordId() ?: throw IllegalArgumentException("id is missing")
        // Removes the row outright, including a soft-deleted one.
        helper.execute("DELETE FROM ${helper.table(model)} WHERE _id = ?", false, id)
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockDBSoftDelete(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        val model = dbModel("model")
        val helper = openDatabase()
        val id = recordId() ?: throw IllegalArgumentException("id is missing")
        // The row stays in the table, but findRecord and the search leave it out from now on.
        helper.execute("UPDATE ${helper.table(model)} SET deleted_at = CURRENT_TIMESTAMP WHERE _id = ?", false, id)
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockDBSearch(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        // "models" is tried first because this block outputs an array; it falls back to the
        // "model" input's type.
        val model = dbModel("models", "model")
        val helper = openDatabase()
        // The fields the input model holds are matched for equality; the soft-deleted records are left out.
        val filters = helper.bindValues(model, getVarInJsonValue("model")?.jsonObject ?: JsonObject(emptyMap()))
        // Filters (name, "a") and (age, 3) give "name = ? AND age = ? AND deleted_at IS NULL".
        // With no filters, only the deleted_at test remains.
        val where = (filters.map { "${it.first} = ?" } + "deleted_at IS NULL").joinToString(" AND ")
        val args = filters.map { it.second }
        // The count applies no LIMIT or OFFSET, so it is the total number of matches rather than
        // the size of the page.
        val count = helper.execute("SELECT COUNT(*) AS n FROM ${helper.table(model)} WHERE $where", true, *args.toTypedArray())
            .first()["n"] as Long
        // A limit of -1 means no limit in SQLite, and the offset defaults to 0. Ordering by _id
        // keeps pages stable; limit 10 with offset 20 returns matches 21 to 30.
        val rows = helper.execute(
            "SELECT * FROM ${helper.table(model)} WHERE $where ORDER BY _id LIMIT ? OFFSET ?", true,
            *(args + (getVarInIntValue("limit") ?: -1L) + (getVarInIntValue("offset") ?: 0L)).toTypedArray()
        )
        setVarOutJsonArrayValue("models", rows.map { helper.toRecord(model, it) })
        setVarOutValue("count", count)
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockDBBulkDelete(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        val model = dbModel("model", "models")
        val helper = openDatabase()
        // The ids input is required, but an empty list is allowed: the check below skips the
        // query, since "IN ()" would be invalid SQL.
        val ids = getVarInIntArrayValue("ids") ?: throw IllegalArgumentException("ids is missing")
        if (ids.isNotEmpty()) {
            // A hard delete that ignores deleted_at.
            helper.execute(
                "DELETE FROM ${helper.table(model)} WHERE _id IN (${ids.joinToString { "?" }})", false,
                *ids.toTypedArray()
            )
        }
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockExpandModel(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {

        // Each input holding JSON is expanded in turn, and a later input overwrites same-named
        // outputs set by an earlier one. jsonObject throws when an input is not a JSON object.
        block.varsIn.forEach {
            val osModel = getVarInJsonValue(it.key) ?: return@forEach

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.type}, model=$osModel")
            }

            // Outputs without a relevant type are left alone.
            block.varsOut.forEach { varOut ->
                val rvto = getVarOutRelevantType(varOut.key, block)

                if (rvto != null) {
                    // A byte-array output takes the model's "bytes_key" entry instead of a key
                    // matching its own name.
                    if (
                        rvto.valueType == BffValueType.ARRAY
                        && rvto.arrayValueType == BffValueType.BYTE
                        && osModel.jsonObject["bytes_key"] != null
                    ) {
                        val v = osModel.jsonObject["bytes_key"]?.getValue()

                        if (v != null) {
                            setVarOutValue(varOut.key, v)
                        }
                    } else {
                        // Otherwise the output takes the key with its own name; a missing key
                        // leaves the output unchanged.
                        val v = osModel.jsonObject[varOut.key]

                        if (v != null) {
                            setVarOutAnyValue(varOut.key, v)
                        }
                    }
                }
            }
        }
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockMakeModel(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        val model = hashMapOf<String, JsonElement>()
        // Only inputs whose namespace holds a non-null value become fields, so unset inputs are
        // left out of the model.
        val activeFields = block.varsIn.filter { getVarInNamespace(it.key)?.isValueNotNull() == true }

        activeFields.forEach { field ->
            val fieldName = field.key
            // For example, an INTEGER input of 5 becomes the JSON number 5. A byte array becomes a
            // single string rather than a list.
            val value = when (field.value.valueType) {
                BffValueType.MODEL -> getVarInJsonValue(fieldName)
                BffValueType.ARRAY -> {
                    when (field.value.arrayValueType) {
                        BffValueType.INTEGER, BffValueType.ENUM_VALUE -> json.encodeToJsonElement(
                            ListSerializer(Long.serializer()).nullable
                            , getVarInIntArrayValue(fieldName))
                        BffValueType.FLOAT -> json.encodeToJsonElement(
                            ListSerializer(Double.serializer()).nullable
                            , getVarInFloatArrayValue(fieldName))
                        BffValueType.BOOL -> json.encodeToJsonElement(
                            ListSerializer(Boolean.serializer()).nullable
                            , getVarInBoolArrayValue(fieldName))
                        BffValueType.BYTE -> {
                            json.encodeToJsonElement(
                                String.serializer().nullable
                                , getVarInValue(fieldName))
                        }
                        BffValueType.MODEL -> json.encodeToJsonElement(
                            ListSerializer(JsonElement.serializer()).nullable
                            , getVarInJsonArrayValue(fieldName))
                        else -> json.encodeToJsonElement(
                            ListSerializer(String.serializer()).nullable
                            , getVarInStringArrayValue(fieldName))
                    }
                }
                BffValueType.INTEGER, BffValueType.ENUM_VALUE -> json.encodeToJsonElement(Long.serializer().nullable, getVarInIntValue(fieldName))
                BffValueType.BOOL -> json.encodeToJsonElement(Boolean.serializer().nullable, getVarInBoolValue(fieldName))
                BffValueType.FLOAT -> json.encodeToJsonElement(Double.serializer().nullable, getVarInFloatValue(fieldName))
                else -> if (getVarInValue(fieldName) != null) {
                    json.encodeToJsonElement(String.serializer().nullable, getVarInValue(fieldName))
                } else null
            }

            // A getter that returns null under a nullable serializer yields JsonNull, and that
            // field is kept. Only the MODEL and default branches can give Kotlin null, which drops
            // the field.
            if (value != null) {
                model[fieldName] = value
            }
        }

        // The output is a JSON object holding only the collected fields.
        setVarOutJsonValue("_model", json.encodeToJsonElement(MapSerializer(
            String.serializer(), JsonElement.serializer()
        ), model))

        if (CoreApplication.isShowLogcat()) {
            block.logcat("LOGS", "Block: ${block.type}, model=${
                json.encodeToString(MapSerializer(
                    String.serializer(), JsonElement.serializer()
                ), model)
            }")
        }
    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockUpdateModelField(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        val model = getVarInJsonValue("model")
            ?: throw IllegalArgumentException("model is missing")
        // Supplies the modelId used to find the model definition in the app settings.
        val modelRelevantType = getVarInRelevantType("model")
            ?: throw IllegalArgumentException("model is missing")
        val field = getVarInValue("field")
            ?: throw IllegalArgumentException("filed is missing")
        val value = getVarInNamespaceJson("value")
            ?: throw IllegalArgumentException("value is missing")

        if (model is JsonObject) {
            CoreApplication.INSTANCE?.let {
                // Missing settings or an unknown model end the block quietly, without setting
                // "result".
                val m = it.appSettings?.models?.get(modelRelevantType.modelId) ?: return@tryExecute

                // The "field" input is matched against each field definition's id, not its key;
                // each match's key is the one replaced.
                val filteredFields = m.fields.filter {
                    it.value.id == field
                }

                filteredFields.forEach {
                    val oldValue = model[it.key]
                    // Builds a copy with the key replaced or added, leaving the input model
                    // unchanged; {"a":1} with key "a" and value 2 gives {"a":2}.
                    val updatedModel = JsonObject(model.toMap() + (it.key to value))

                    // Each match starts from the original model, so with several matches the last
                    // one wins; with none, "result" is not set.
                    setVarOutValue("result", updatedModel)

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}"
                                + ", model=$model"
                                + ", filed=$field"
                                + ", value=$value"
                                + ", oldValue=$oldValue"
                                + ", updatedModel=$updatedModel")
                    }
                }
            }
        } else {
            throw IllegalArgumentException("This model is not a JsonObject, model=$model")
        }

    }

    return block.nextBlock(bp)
}

suspend fun BffBPData.BlockExpandEnum(): BffBPBlock? {
    val block = bpBlock

    block.tryExecute {
        // A missing enum input, value or entry ends the block quietly, with no outputs set.
        val v = getVarIn("enum") ?: return@tryExecute

        val enumId = v.enumId
        val label = getVarInValue("enum")
            ?: return@tryExecute
        // The input is compared with each entry's value, not its label.
        val enum = CoreApplication.appSettings?.getEnums()?.get(enumId)?.values?.firstOrNull {
            it.value == label
        } ?: return@tryExecute

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.type}" +
                        ", label=${enum.label}" +
                        ", value=${enum.value}"
            )
        }

        setVarOutValue("label", enum.label)
        // A value that is not numeric is output as null.
        setVarOutValue("value", enum.value.toIntOrNull())
    }

    return block.nextBlock(bp)
}
