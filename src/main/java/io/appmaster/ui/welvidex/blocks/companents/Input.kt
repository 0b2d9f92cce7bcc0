/*
 * Implements two blueprint blocks for input widgets: one copies a form input's properties into the
 * block's output variables, the other writes the block's input variables back into that widget.
 * Both take the widget key from the block's "id" input, falling back to the supervisor's sender id
 * and then to an empty string, look the widget up through CoreApplication, and do their work
 * inside tryExecuteOnMain. If no widget is found the body returns early, but both methods still
 * return bpBlock.nextBlock(bp), so the flow continues. Values cross the block boundary as strings:
 * booleans and numbers are written with toString and parsed back strictly.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object Input {


    /**
     * Publishes each property of the resolved input widget as a string output of bpBlock, mixing
     * fields of the BffInput model with live state held on the form widget.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {

        tryExecuteOnMain(bpBlock) {
            val senderId = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""

            val popupWidget =
                CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(senderId) ?: return@tryExecuteOnMain
            // The model is cast to BffInput without a check, so the key must name an input widget;
            // any other type throws ClassCastException inside tryExecuteOnMain.
            val widget = (popupWidget.widget.value as BffInput)

            setVarOutValue("label", widget.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", widget.placeholder, bpBlock, varNamespaceId)
            setVarOutValue("helper_text", widget.helperText, bpBlock, varNamespaceId)
            setVarOutValue("allow_clear", widget.allowClear.toString(), bpBlock, varNamespaceId)
            // required_mark comes from the form widget's isRequired flag, not from the BffInput
            // model.
            setVarOutValue(
                "required_mark",
                popupWidget.isRequired.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue("debounce", widget.debounce.toString(), bpBlock, varNamespaceId)
            setVarOutValue("disable", widget.disable.toString(), bpBlock, varNamespaceId)


            // The value is only reported when the widget currently holds one
            val widgetValue = popupWidget.value.value
            widgetValue?.let {
                Napier.logcat(
                    "LOGS",
                    "Input:" + bpBlock.funcName + ", widgetValue=" + popupWidget.value.value
                )
                setVarOutValue("value", it, bpBlock, varNamespaceId)
            }

            // visible, loading and validate_icon are cast to Boolean, so each output is "true" or
            // "false".
            setVarOutValue(
                "visible",
                (popupWidget.visible.value as Boolean).toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "loading",
                (popupWidget.loading.value as Boolean).toString(),
                bpBlock,
                varNamespaceId
            )

            setVarOutValue(
                "validate_icon",
                (popupWidget.validateIcon.value as Boolean).toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "validate_status",
                popupWidget.validateStatus.value.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "validate_message",
                popupWidget.validateMessage.value as String?,
                bpBlock,
                varNamespaceId
            )

            // Logs the serialized model once all outputs are set.
            Napier.logcat(
                "LOGS",
                "Input:" + bpBlock.funcName + ", result=" + Json.encodeToString<BffInput>(widget)
            )
        }
        return bpBlock.nextBlock(bp)
    }

    /**
     * Applies the block's inputs in two ways: model fields are merged into a new BffInput, while
     * visibility, validation state and value are set directly on the form widget's state holders.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            val senderId = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""

            val popupWidget =
                CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(senderId) ?: return@tryExecuteOnMain

            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
            val allowClear = getVarInValue("allow_clear", bpBlock, bp, varNamespaceId)
            val required = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
            val debounce = getVarInValue("debounce", bpBlock, bp, varNamespaceId)
            val disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)
            val value = getVarInValue("value", bpBlock, bp, varNamespaceId)

            val helperText = getVarInValue("helper_text", bpBlock, bp, varNamespaceId)


            // Inputs that are not given stay null here. toBooleanStrictOrNull accepts only the
            // exact strings "true" and "false", so "True" or "1" become null. Debounce "300"
            // becomes 300, and "fast" becomes null.
            val newWidget = BffInput(
                _label = label,
                _placeholder = placeholder,
                _helperText = helperText,
                _allowClear = allowClear?.toBooleanStrictOrNull(),
                _required = required?.toBooleanStrictOrNull(),
                _disable = disable?.toBooleanStrictOrNull(),
                _debounce = debounce?.toIntOrNull(),
                _value = value
            )

            val visible = getVarInValue("visible", bpBlock, bp, varNamespaceId)
            // A missing or non-boolean "visible" input keeps the current visibility, as
            // validate_icon, validate_status and validate_message keep their current values when
            // not given.
            visible?.toBooleanStrictOrNull()?.let { popupWidget.visible.value = it }

            getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
                ?.let { popupWidget.validateIcon.value = it }
            val status = getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
            // The status string must equal some BpsInputValidateStatus jsonName. If it is missing
            // or matches none, the current status is kept.
            BpsInputValidateStatus.values().firstOrNull { it.jsonName == status }
                ?.let { popupWidget.validateStatus.value = it }
            getVarInValue("validate_message", bpBlock, bp, varNamespaceId)
                ?.let { popupWidget.validateMessage.value = it }

            // A given value overwrites the widget's live value, besides going into newWidget as
            // _value.
            getVarInValue("value", bpBlock, bp, varNamespaceId)?.let { popupWidget.value.value = it }


            Napier.logcat(
                "LOGS",
                "Input:" + bpBlock.funcName + ", widget=" + Json.encodeToString<BffInput>(newWidget)
            )

            // mergeAll runs on the result of copy(), and that result is assigned back to
            // widget.value, so the state holder receives a different object from the one it held.
            val updatedWidget = (popupWidget.widget.value as BffInput).copy()
            updatedWidget.mergeAll(newWidget)
            popupWidget.widget.value = updatedWidget
            // currentTime is stamped after every update that finds its widget.
            popupWidget.currentTime.value = System.currentTimeMillis()
        }
        return bpBlock.nextBlock(bp)
    }


}
