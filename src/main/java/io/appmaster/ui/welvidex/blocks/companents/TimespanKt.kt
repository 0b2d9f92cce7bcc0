/*
 * Two business-process block handlers for a timespan form widget: the first copies the widget's
 * state into the block's output variables, and the second writes the block's input variables back
 * onto the form. Both find the form by the "id" input, falling back to the supervisor item's id,
 * and do their work inside tryExecuteOnMain. If CoreApplication.INSTANCE or the form is absent,
 * that work is skipped without error.
 */
package io.appmaster.ui.welvidex.blocks.companents

import androidx.compose.runtime.toMutableStateList
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.form.FormElement
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString

suspend fun BffBPData.TimespanBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val form = instance.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        // Assumes the form's widget is a BffTimespan; any other widget type makes this cast throw
        // inside tryExecuteOnMain.
        val widget = form.widget.value as BffTimespan
        val value = FormElement.getFormElementValue(form)

        setVarOutValue("label", widget.label)
        setVarOutValue("required_mark", form.isRequired)
        setVarOutValue("disable", !form.enabled.value)
        setVarOutValue("value", value ?: "0")

        GetCommonFileds(form)

        setVarOutValue("validate_icon", form.validateIcon.value)
        setVarOutValue("validate_status", "${form.validateStatus.value}")
        setVarOutValue("validate_message", form.validateMessage.value)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Timespan:${bpBlock.funcName}, value=$value, result=${json.encodeToString(widget)}")
        }
    }

    // This call runs after tryExecuteOnMain, so the next block is chosen whether or not the form
    // was found.
    return nextBlock(bpBlock, bp)
}

suspend fun BffBPData.TimespanBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val form = instance.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        val label = getVarInValue("label")
        val required = getVarInBoolValue("required_mark")
        // The "value" input stays text here, and the widget's _value is set only when that text
        // parses as a Long, otherwise null.
        val hidden = getVarInValue("value")
        val widget = BffTimespan(
            _label = label,
            _required = required,
            _value = hidden?.toLongOrNull()
        )

        UpdateCommonFileds(form)

        getVarInBoolValue("validate_icon")?.let {
            form.validateIcon.value = it
        }
        val validateStatus = getVarInValue("validate_status")
        // A status name that is absent or matches no entry's jsonName leaves the current validate
        // status unchanged.
        BpsInputValidateStatus.values().firstOrNull {
            it.jsonName == validateStatus
        }?.let {
            form.validateStatus.value = it
        }
        getVarInValue("validate_message")?.let {
            form.validateMessage.value = it
        }

        // A non-numeric value such as "abc" is still stored in form.value, but form.values is
        // built from 0.
        if (hidden != null) {
            form.value.value = hidden
            val formWidget = form.widget.value as BffTimespan
            form.values = BffFormWidget.getTimespanValues(
                formWidget,
                hidden.toLongOrNull() ?: 0
            ).toMutableStateList()
        }

        // The merge goes onto a copy, and that new instance is then assigned to form.widget.
        form.widget.value = (form.widget.value as BffTimespan).copy().also {
            it.mergeAll(widget)
        }
        form.currentTime.value = System.currentTimeMillis()

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Timespan:${bpBlock.funcName}, widget=${json.encodeToString(widget)}")
        }
    }

    return nextBlock(bpBlock, bp)
}
