/*
 * Connects flow blocks to a custom select widget on a form, in both directions. BlockGetProperties
 * finds the widget by id and copies its configuration and live state into the block's output
 * variables. BlockUpdateProperties reads the block's input variables and writes only the ones that
 * are supplied back onto that widget. Both handlers run their work through tryExecuteOnMain and
 * then always return nextBlock, so the flow continues even when no widget is found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffSelectCustom
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

/**
 * Holds no state of its own; all widget state lives in the BffFormWidget looked up through
 * CoreApplication.
 */
object SelectCustom {

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // The widget id comes from the block's "id" input first and falls back to the supervisor's
        // sender id, so a block fired by the widget itself can omit "id".
        tryExecuteOnMain(bpBlock) {
            val widgetId: String =
                getVarInValue("id", bpBlock, bp, varNamespaceId)
                    ?: supervisorParams?.senderId
                    ?: ""
            // Without an application instance or a matching widget, no outputs are written, but
            // the handler still returns the next block.
            val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget: BffFormWidget = app.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
            Napier.logcat("LOGS", "SelectRel: $bpBlock, widgetId=$widgetId, widgetValue=${widget.selectedValue.value}")

            // Static configuration such as label, placeholder and background comes from this
            // config object, while visibility, loading and validation are observable values on the
            // form widget.
            val result = widget.widget.value as BffSelectCustom
            setVarOutValue("label", result.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", result.placeholder, bpBlock, varNamespaceId)
            // The "tooltip" output is filled from helperText, matching the "tooltip" input that
            // BlockUpdateProperties writes into helperText.
            setVarOutValue("tooltip", result.helperText, bpBlock, varNamespaceId)
            setVarOutValue("allow_clear", result.allowClear.toString(), bpBlock, varNamespaceId)
            // The required mark is taken from the form widget's isRequired, not from the select
            // config.
            setVarOutValue("required_mark", widget.isRequired.toString(), bpBlock, varNamespaceId)
            val value: JsonElement? = widget.selectedValue.value
            // With nothing selected, "data" is left unset rather than written as a JSON null.
            if (value != null) {
                val selectedValue = json.encodeToString(value)
                setVarOutValue("data", selectedValue, bpBlock, varNamespaceId)
            }

            // The background is converted to BpsBackground before encoding, the same shape
            // BlockUpdateProperties decodes from its "background" input.
            val background = result.background.toBpsBackground()
            val backgroundString = json.encodeToString(background)
            setVarOutValue("background", backgroundString, bpBlock, varNamespaceId)

            setVarOutValue("disable", result.disable.toString(), bpBlock, varNamespaceId)
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_icon", widget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_status", widget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_message", widget.validateMessage.value, bpBlock, varNamespaceId)
            Napier.logcat("LOGS", "SelectRel: $bpBlock, result=${json.encodeToString(result)}")
        }
        return nextBlock(bpBlock, bp)
    }

    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            val widgetId: String =
                getVarInValue("id", bpBlock, bp, varNamespaceId)
                    ?: supervisorParams?.senderId
                    ?: ""
            // The widget mutation is forced onto the main dispatcher because it changes observable
            // UI state.
            CoreApplication.INSTANCE?.also { app ->
                withContext(Dispatchers.Main) {
                    val widget: BffFormWidget = app.getBffFormWidgetByWidgetKey(widgetId) ?: return@withContext
                    val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
                    val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
                    val allowClear = getVarInValue("allow_clear", bpBlock, bp, varNamespaceId)
                    val requiredMark = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
                    val disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)
                    val tooltip = getVarInValue("tooltip", bpBlock, bp, varNamespaceId)
                    // A missing background input is skipped, so the widget keeps its background.
                    val backgroundJson: String? = getVarInValue("background", bpBlock, bp, varNamespaceId)
                    val background = backgroundJson?.let { json.decodeFromString<BpsBackground>(it) }

                    // Inputs that are not supplied stay null here. Booleans parse strictly, so
                    // "true" gives true, while "True" or "1" gives null.
                    val result = BffSelectCustom(
                        _label = label,
                        _placeholder = placeholder,
                        _allowClear = allowClear?.toBooleanStrictOrNull(),
                        _required = requiredMark?.toBooleanStrictOrNull(),
                        _disable = disable?.toBooleanStrictOrNull(),
                        _helperText = tooltip,
                        _background = background?.toBffBackground(),
                    )

                    val visible: Boolean? = getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
                    // A missing or non-boolean "visible" input leaves the widget's visibility unchanged.
                    visible?.let { widget.visible.value = it }

                    (getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)).let {
                        // The value is applied only when the input parses strictly as a boolean;
                        // anything else leaves the validate icon as it was.
                        if (it?.toBooleanStrictOrNull() != null) {
                            widget.validateIcon.value = it.toBooleanStrictOrNull()!!
                        }
                    }

                    (getVarInValue("validate_status", bpBlock, bp, varNamespaceId)).let {
                        // The status is matched against each enum entry's jsonName; an unknown or
                        // missing string leaves the current status in place.
                        val value = BpsInputValidateStatus.values().firstOrNull { item -> item.jsonName == it }
                        if (value != null) {
                            widget.validateStatus.value = value
                        }
                    }

                    (getVarInValue("validate_message", bpBlock, bp, varNamespaceId)).let {
                        // Only a supplied message replaces the current one; a missing input keeps
                        // it.
                        if (it != null) {
                            widget.validateMessage.value = it
                        }
                    }

                    Napier.logcat("LOGS", "SelectRel: $bpBlock, widget=${json.encodeToString(result)}")
                    // A copy of the current config receives the merged inputs and is assigned
                    // back, so the state holder gets a new object instead of one changed in place.
                    val widgetData = (widget.widget.value as BffSelectCustom).copy()
                    widgetData.mergeAll(result)
                    widget.widget.value = widgetData
                    val data = getVarInValue("data", bpBlock, bp, varNamespaceId)
                    if (data != null) {
                        // "data" must be a JSON text; it is decoded to a JsonElement and stored as
                        // the selected value.
                        widget.selectedValue.value = json.decodeFromString<JsonElement?>(data)
                    }
                    // Refresh the widget's timestamp so the UI picks up the changes
                    widget.currentTime.value = System.currentTimeMillis()
                }
            }
        }
        // The next block is returned whether or not the widget was updated.
        return nextBlock(bpBlock, bp)
    }
}
