/*
 * Copies the result of a server request into the block's output variables. Each declared output,
 * apart from the base request ids, takes the same-named field of the JSON response, decoded by its
 * value type. Afterwards the error message, success flag and HTTP status code go to _error,
 * _success and _httpcode.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffInternalId
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

val setVarOutputsLambda: suspend (BffBPData, Boolean, Int, JsonElement?, String?) -> Unit =
    setVarOutputs@{ data: BffBPData, success: Boolean, statusCode: Int, jsonResponse: JsonElement?, errorMessage: String? ->
    jsonResponse?.let { response ->
        if (CoreApplication.isShowLogcat()) {
            val message = "CoreApp: ${data.bpBlock.funcName}, statusCode=$statusCode, jsonResponse=$jsonResponse"
            data.bpBlock.logcat("LOGS", message)
        }

        // Outputs whose key is in SERVER_REQUEST_BASE_OUT_INTERNAL_IDS are skipped, so same-named
        // response fields never fill them.
        val varsOutMap = data.bpBlock.varsOut
            .filter { entry -> entry.key !in BffInternalId.SERVER_REQUEST_BASE_OUT_INTERNAL_IDS }

        varsOutMap.forEach { varsOutEntry ->
            val element = response.jsonObject[varsOutEntry.key] ?: return@forEach

            // value types: 1 = int, 14 = float, 2 = bool, 5 = json, anything else is stored as encoded text
            when (varsOutEntry.value.valueType) {
                // Decoding throws when the field does not fit the type, for example a JSON string
                // for an INTEGER output.
                BffValueType.INTEGER -> data.setVarOutIntValue(
                    varsOutEntry.key,
                    json.decodeFromJsonElement<Long>(element)
                )

                BffValueType.FLOAT -> data.setVarOutFloatValue(
                    varsOutEntry.key,
                    json.decodeFromJsonElement<Double>(element)
                )

                BffValueType.BOOL -> data.setVarOutBoolValue(
                    varsOutEntry.key,
                    json.decodeFromJsonElement<Boolean>(element)
                )

                BffValueType.MODEL -> data.setVarOutJsonValue(
                    varsOutEntry.key,
                    json.decodeFromJsonElement<JsonElement>(element)
                )

                else -> data.setVarOutValue(
                    varsOutEntry.key,
                    json.encodeToString<JsonElement>(element)
                )
            }
        }
    }

    // _error is written only when a message is given, but _success and _httpcode are written on
    // every call, even when the response is null.
    errorMessage?.let {
        data.setVarOutValue("_error", errorMessage)
    }

    data.setVarOutValue("_success", success)
    data.setVarOutValue("_httpcode", statusCode)
}
