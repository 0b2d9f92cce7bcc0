/*
 * Sorts a JSON array of model records by the model field whose id equals the "sort_by" input, and
 * writes it to "result". The input variable's modelId finds the model in the app settings, and
 * each matching field's map key is the JSON property handed to sortJsonArray.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsSortOrder
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInRelevantType
import io.appmaster.ui.core.CoreApplication

/**
 * SortModelArray
 * in:  [Input array]
 *   order
 *   sort_by
 *
 * out: [Result]
 */
internal suspend fun sortModelArrayLambda(data: BffBPData) {
    val orderValue = data.getVarInValue("order") ?: "1"
    val order = BpsSortOrder.values().firstOrNull { it.jsonName == orderValue } ?: BpsSortOrder.ASC

    val sortBy = data.getVarInValue("sort_by") ?: return

    val vIn = getVarInRelevantType("input_array", data.bpBlock) ?: return
    val app = CoreApplication.INSTANCE ?: return
    val model = app.appSettings?.models?.get(vIn.modelId) ?: return

    val field = model.fields.filterValues { it.id == sortBy }

    // When several fields share the id, each pass sorts the original input again and writes
    // "result" again. Finding no match leaves "result" unset.
    field.forEach {
        val key = it.key
        val jsonArray = data.getVarInJsonArrayValue("input_array") ?: return@forEach
        val sortedJsonArray = sortJsonArray(jsonArray, key, it.value.valueType, order.isDesc())
        data.setVarOutJsonArrayValue("result", sortedJsonArray)
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, sortBy=${key}, order=${order}, result=${sortedJsonArray}, END")
    }
}
