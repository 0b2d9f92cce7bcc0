/*
 * Sorts a block's input array, and separately sorts a list of JSON objects by one field, in
 * ascending or descending order. arraySortBlock works out the order and the input variable, then
 * sortArrayVar picks a branch by element type and writes a sorted copy to the "result" output.
 * Date, time and date-time strings are ordered by their parsed instant, using the pattern from
 * dateFormat. sortArrayVar and sortJsonArray both use dateFormat, and the model-array sort block
 * calls sortJsonArray.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.companents.BpsSortOrder
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toDate
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.BpsNamespace.NBoolArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NFloatArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NIntArray
import io.appmaster.ui.welvidex.utils.BpsNamespace.NStringArray
import io.appmaster.ui.core.CoreApplication

import java.math.BigDecimal

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

private val jsonNameGetter = BpsSortOrder::jsonName

/**
 * ArraySortBlock
 * in:  [Array]
 *   order
 *
 * out: [Result]
 */
internal suspend fun arraySortBlock(data: BffBPData) {
    // A missing order input, or one that matches no BpsSortOrder jsonName, ends in ascending
    // order.
    val orderValue = data.getVarInValue("order") ?: "1"
    val order = BpsSortOrder.values().firstOrNull {
        jsonNameGetter(it) == orderValue
    } ?: BpsSortOrder.ASC
    // Without an "array" input, no result is written, but the log line still runs.
    val vIn = data.getVarIn("array")
    if (vIn != null)
        sortArrayVar(data, vIn, order)
    if (CoreApplication.isShowLogcat())
        data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, order=${order}, END")
}

private fun sortArrayVar(
    data: BffBPData,
    vIn: BffBlockVar,
    order: BpsSortOrder
) {
    // Returns with no output when the variable has no value. A branch also writes nothing when the
    // value is not the array class its type expects.
    val v = data.getVarInNamespace(vIn) ?: return

    val isDesc = order.isDesc()
    when (vIn.arrayValueType) {
        // value types: 1 int, 2 bool, 14 float, 32 decimal string,
        // 4 date-time, 11 date, 12 time, anything else is sorted as text
        BffValueType.INTEGER -> {
            (v as? NIntArray)?.value?.let { ar ->
                data.setVarOutIntArrayValue("result",
                    when {
                        // sorted returns a new list, so [3, 1, 2] gives [1, 2, 3] and the input
                        // stays as it was.
                        isDesc -> ar.sortedDescending()
                        else -> ar.sorted()
                    }
                )
            }
        }

        BffValueType.FLOAT -> {
            (v as? NFloatArray)?.value?.let { ar ->
                data.setVarOutFloatArrayValue("result",
                    when {
                        isDesc -> ar.sortedDescending()
                        else -> ar.sorted()
                    }
                )
            }
        }

        // Decimals arrive as strings, so they are parsed to BigDecimal to compare by value: ["10",
        // "9.5"] sorts to ["9.5", "10"], where text order would keep "10" first. A string the
        // BigDecimal constructor cannot parse throws NumberFormatException.
        BffValueType.DECIMAL -> {
            (v as? NStringArray)?.value?.let { ar ->
                val arVal = ar.map { BigDecimal(it) }
                val arSorted = when {
                    isDesc -> arVal.sortedDescending()
                    else -> arVal.sorted()
                }
                // BigDecimal.toString keeps each input's scale, so "1.50" comes back as "1.50".
                data.setVarOutStringArrayValue("result", arSorted.map { it.toString() })
            }
        }

        BffValueType.BOOL -> {
            (v as? NBoolArray)?.value?.let { ar ->
                data.setVarOutBoolArrayValue("result",
                    when {
                        // Booleans compare false before true, so ascending puts every false first.
                        isDesc -> ar.sortedDescending()
                        else -> ar.sorted()
                    }
                )
            }
        }

        BffValueType.DATE_TIME,
        BffValueType.DATE,
        BffValueType.TIME -> {
            val format = dateFormat(vIn.arrayValueType)
            (v as? NStringArray)?.value?.let { ar ->
                val map = HashMap<Long, String>()
                // Each string is turned into epoch milliseconds, and the map records which string
                // gave each instant so the sorted numbers can be turned back into text. Strings
                // that parse to the same instant share one map entry, so each of their slots gets
                // the string parsed last.
                val arSorted = when {
                    isDesc -> ar.map { it.toDate(format).time.also{ value -> map[value] = it } }.sortedDescending()
                    else -> ar.map { it.toDate(format).time.also{ value -> map[value] = it } }.sorted()
                }
                data.setVarOutStringArrayValue("result", arSorted.mapNotNull { map[it] })
            }
        }

        else -> {
            (v as? NStringArray)?.value?.let { ar ->
                data.setVarOutStringArrayValue("result",
                    when {
                        // Text compares by character code, so ["b", "B", "10", "9"] ascending
                        // becomes ["10", "9", "B", "b"].
                        isDesc -> ar.sortedDescending()
                        else -> ar.sorted()
                    }
                )
            }
        }
    }
}

/**
 * DATE_TIME and any other type get the date-time pattern, which ends in a zone field.
 */
private fun dateFormat(valueType: Int) =
    when (valueType) {
        BffValueType.DATE -> "yyyy-MM-dd"
        BffValueType.TIME -> "HH:mm:ss.SSS"
        else -> "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    }

// Primitive value stored under [key] when this element is a JSON object.
private fun JsonElement.field(key: String): JsonPrimitive? =
    (this as? JsonObject)?.get(key) as? JsonPrimitive

/**
 * Returns a new list ordered by the value under key in each element, read according to valueType.
 * The sort is stable. A null sort key comes from an element that is not an object or lacks the
 * key, or from a value the number readers cannot parse. Kotlin puts null keys first when ascending
 * and last when descending, so ascending INTEGER over {"n":2}, {}, {"n":1} gives {}, {"n":1},
 * {"n":2}.
 */
internal fun sortJsonArray(
    list: List<JsonElement>,
    key: String,
    valueType: Int,
    isDesc: Boolean,
): List<JsonElement> {

    return when {
        valueType == BffValueType.INTEGER -> {
            when {
                isDesc -> list.sortedByDescending { it.field(key)?.longOrNull }
                else -> list.sortedBy { it.field(key)?.longOrNull }
            }
        }

        valueType == BffValueType.FLOAT -> {
            when {
                isDesc -> list.sortedByDescending { it.field(key)?.doubleOrNull }
                else -> list.sortedBy { it.field(key)?.doubleOrNull }
            }
        }

        valueType == BffValueType.DECIMAL -> {
            when {
                // toBigDecimalOrNull makes a bad decimal string sort as a null key here, rather
                // than throwing as in the array path.
                isDesc -> list.sortedByDescending { it.field(key)?.contentOrNull?.toBigDecimalOrNull() }
                else -> list.sortedBy { it.field(key)?.contentOrNull?.toBigDecimalOrNull() }
            }
        }

        valueType == BffValueType.DATE_TIME
                || valueType == BffValueType.DATE
                || valueType == BffValueType.TIME -> {
            val format = dateFormat(valueType)
            when {
                isDesc -> list.sortedByDescending { it.field(key)?.contentOrNull?.toDate(format)?.time }
                else -> list.sortedBy { it.field(key)?.contentOrNull?.toDate(format)?.time }
            }
        }

        else -> {
            when {
                // Any other type compares the primitive's raw content as text, so digits sort the
                // same way as letters do.
                isDesc -> list.sortedByDescending { it.field(key)?.contentOrNull }
                else -> list.sortedBy { it.field(key)?.contentOrNull }
            }
        }
    }
}
