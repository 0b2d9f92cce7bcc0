/*
 * Builds toast parameters from the block's input variables, encodes them as a JSON element and
 * sends them to the core app as a TOAST action. When logcat output is enabled, it then logs the
 * encoded parameters.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffToastActionParams
import io.appmaster.sdk.entity.trigger.params.BffToastType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

internal class ToastActionTask(private val data: BffBPData) {
    suspend fun run() {
        val typeValue = data.getVarInValue("type")
        // The type input is compared with each toast type's JSON name. A missing or unknown value
        // leaves type null instead of failing.
        val type = BffToastType.values().firstOrNull { toastType ->
            toastType.jsonName == typeValue
        }

        val toastParams = BffToastActionParams(
            _type = type,
            _text = data.getVarInValue("text"),
            _timeout = data.getVarInIntValue("timeout"),
            _buttonText = data.getVarInValue("button_label"),
            _animate = data.getVarInBoolValue("animate")
        )

        sendActionToCoreApp(BffActionType.TOAST, json.encodeToJsonElement(toastParams))
        // The parameters are encoded a second time, as a string, only for this log line.
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}: END, params=${json.encodeToString(toastParams)}")
    }
}
