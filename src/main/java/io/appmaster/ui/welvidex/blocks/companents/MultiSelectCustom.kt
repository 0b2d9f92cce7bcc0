/*
 * Implements two blueprint blocks that read and write the properties of a custom multi-select form
 * widget. Both resolve a widget key, look the form widget up through the running CoreApplication,
 * and stop quietly if either is missing. The getter copies the widget's fields, data items and
 * validation state into output variables. The updater builds a partial widget from input
 * variables, merges it into a copy of the current one, replaces the data items and stamps the
 * update time. Both always return the following block.
 */
package io.appmaster.ui.welvidex.blocks.companents


import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.widget.BffMultiSelectCustom
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

suspend fun BffBPData.MultiSelectCustomBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The key comes from the "id" input, then from the supervising item's id, and falls back
        // to an empty string.
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val app = CoreApplication.INSTANCE
        app ?: return@tryExecuteOnMain

        val formWidget = app.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        // Assumes the widget stored under this key is a multi-select; any other type fails this
        // cast.
        val widget = formWidget.widget.value as BffMultiSelectCustom

        setVarOutValue("label", widget.label)
        setVarOutValue("placeholder", widget.placeholder)
        setVarOutValue("tooltip", widget.helperText)
        setVarOutValue("allow_clear", widget.allowClear)
        setVarOutValue("required_mark", formWidget.isRequired)
        // Data items are emitted as a JSON array built from a snapshot list of the widget data.
        setVarOutJsonArrayValue("data", formWidget.widgetData.toList())
        setVarOutValue("disable", widget.disable)

        GetCommonFileds(this, formWidget)

        //system vars
        setVarOutValue("validate_icon", formWidget.validateIcon.value)
        setVarOutValue("validate_status", formWidget.validateStatus.value.toString())
        setVarOutValue("validate_message", formWidget.validateMessage.value)

        if (CoreApplication.isShowLogcat()) {
            val result = json.encodeToString(widget)
            bpBlock.logcat("LOGS", "MultiSelectRel:" + this.bpBlock.funcName + ", result=" + result)
        }
    }
    // Execution continues to the next block even when no widget was found.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.MultiSelectCustomBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val id = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val app = CoreApplication.INSTANCE
        app ?: return@tryExecuteOnMain

        withContext(Dispatchers.Main) {
            // Returning from withContext here ends only this block, so the next block still runs.
            val formWidget = app.getBffFormWidgetByWidgetKey(id) ?: return@withContext

            val label = getVarInValue("label")
            val placeholder = getVarInValue("placeholder")
            val allowClear = getVarInBoolValue("allow_clear")
            val requiredMark = getVarInBoolValue("required_mark")
            val disable = getVarInBoolValue("disable")
            val helperText = getVarInValue("tooltip")

            // Holds only the values taken from the inputs; it is merged into the current widget
            // below rather than replacing it.
            val widget = BffMultiSelectCustom(
                _label = label,
                _placeholder = placeholder,
                _helperText = helperText,
                _allowClear = allowClear,
                _required = requiredMark,
                _disable = disable,
            )

            UpdateCommonFileds(this@MultiSelectCustomBlockUpdateProperties, formWidget)

            //system vars
            getVarInBoolValue("validate_icon")?.let { formWidget.validateIcon.value = it }
            // A status whose text matches no jsonName, or a missing status, leaves the current
            // status unchanged.
            getVarInValue("validate_status")
                .let { v -> BpsInputValidateStatus.values().firstOrNull { it.jsonName == v } }
                ?.let { formWidget.validateStatus.value = it }
            getVarInValue("validate_message")?.let { formWidget.validateMessage.value = it }

            (formWidget.widget.value as BffMultiSelectCustom).copy().also { it.mergeAll(widget) }
                .let {
                    formWidget.widget.value = it
                }

            // A missing "data" input leaves the existing items untouched.
            getVarInJsonArrayValue("data")?.let {
                // Replaces the existing entries in widgetData with the incoming items.
                formWidget.widgetData.clear()
                formWidget.widgetData.addAll(it)
            }
            // The timestamp is refreshed on every run, even when no input changed anything.
            formWidget.currentTime.value = System.currentTimeMillis()

            if (CoreApplication.isShowLogcat()) {
                // Logs the partial widget built from the inputs, not the merged result.
                val result = json.encodeToString(widget)
                bpBlock.logcat("LOGS",
                    "MultiSelectRel:" + this@MultiSelectCustomBlockUpdateProperties.bpBlock.funcName + ", widget=" + result
                )
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
