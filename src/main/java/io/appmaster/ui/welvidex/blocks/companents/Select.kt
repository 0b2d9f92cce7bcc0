/*
 * Two blueprint block handlers that read and write the properties of a select form widget. Both
 * take the widget key from the "id" input, falling back to the supervisor's sender id. They look
 * the widget up through CoreApplication and end the body quietly if the instance or widget is
 * missing. The getter serializes the widget's style and live state into string outputs. The
 * updater decodes optional string inputs, writes live state straight into the widget's observable
 * fields, and merges a partial BffSelect into a copy of the current definition. Each handler runs
 * its body inside tryExecuteOnMain.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffSelect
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

object Select {

    /**
     * Reads every exposed property of the select and publishes each one as a string output on the
     * block, JSON-encoded where the value is structured.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {

        tryExecuteOnMain(bpBlock) {

            // The key is taken in order: the "id" input, then the supervisor's senderId, then an
            // empty string.
            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""

            val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget = instance.getBffFormWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
            // This is an unchecked cast, so a widget whose value is not a BffSelect throws
            // ClassCastException here.
            val result = widget.widget.value as BffSelect

            setVarOutValue("label", result.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", result.placeholder, bpBlock, varNamespaceId)
            // The required flag comes from the form widget's isRequired, not from the BffSelect
            // definition that supplies label and placeholder.
            setVarOutValue("required_mark", widget.isRequired.toString(), bpBlock, varNamespaceId)

            // The "value" output is only set when something is selected; a null selection writes
            // nothing.
            widget.selectedValue.value?.let {
                setVarOutValue("value", json.encodeToString<JsonElement>(it), bpBlock, varNamespaceId)
            }
            // Options are written as a JSON array of the widget's current widgetData elements, the
            // same shape BlockUpdateProperties decodes from its "options" input.
            setVarOutValue("options", json.encodeToString(widget.widgetData.toList()), bpBlock, varNamespaceId)
            setVarOutValue("allow_clear", result.allowClear.toString(), bpBlock, varNamespaceId)
            // Style values are converted to their Bps forms before encoding, which are the types
            // BlockUpdateProperties decodes from its inputs.
            setVarOutValue("margin", json.encodeToString(result.margin.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("padding", json.encodeToString(result.padding.toBpsMarginPadding()), bpBlock, varNamespaceId)
            setVarOutValue("border", json.encodeToString(result.border.toBpsBorder()), bpBlock, varNamespaceId)
            setVarOutValue("shadow", json.encodeToString(result.shadow.toBpsShadow()), bpBlock, varNamespaceId)
            setVarOutValue("background", json.encodeToString(result.background.toBpsBackground()), bpBlock, varNamespaceId)
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_icon", widget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_status", widget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_message", widget.validateMessage.value, bpBlock, varNamespaceId)

            Napier.logcat(
                "LOGS",
                "Select:${bpBlock.funcName}, value=${widget.value}, result=${
                    json.encodeToString(result)
                }"
            )
        }

        // The next block is returned even when the body ended early because the widget was not
        // found.
        return nextBlock(bpBlock, bp)
    }

    /**
     * Applies any supplied inputs to the select. Absent inputs leave the matching property alone,
     * except size and shadow, which are always rebuilt.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {

        tryExecuteOnMain(bpBlock) {
            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""

            val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget = instance.getBffFormWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain

            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
            val requiredMarkRaw = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)

            val marginJson  = getVarInValue("margin", bpBlock, bp, varNamespaceId)
            val paddingJson = getVarInValue("padding", bpBlock, bp, varNamespaceId)
            val borderJson = getVarInValue("border", bpBlock, bp, varNamespaceId)

            // Missing size and shadow fall back to an empty JSON object; a missing background is
            // skipped, so the widget keeps its background.
            val sizeJson = getVarInValue("size", bpBlock, bp, varNamespaceId)
            val bpsSize = json.decodeFromString<BpsSize>(sizeJson ?: "{}")
            val shadowJson = getVarInValue("shadow", bpBlock, bp, varNamespaceId)
            val bpsShadow = json.decodeFromString<BpsShadow>(shadowJson ?: "{}")
            val backgroundJson = getVarInValue("background", bpBlock, bp, varNamespaceId)
            val bpsBackground = backgroundJson?.let { json.decodeFromString<BpsBackground>(it) }

            // toBooleanStrictOrNull accepts only the exact strings "true" and "false". So "True"
            // or "1" yields null and no required value is passed.
            val required = requiredMarkRaw?.toBooleanStrictOrNull()
            val size = bpsSize.toBffWidthSize()

            // Margin, padding, border and background stay null when their input is absent, unlike
            // size and shadow, which are always decoded.
            val margin = marginJson?.let { json.decodeFromString<BpsMarginPadding>(it).toList() }
            val padding = paddingJson?.let { json.decodeFromString<BpsMarginPadding>(it).toList() }

            val border = borderJson?.let { json.decodeFromString<BpsBorder>(it).toBffBorder() }
            val shadow = bpsShadow.toBffShadow()
            val background = bpsBackground?.toBffBackground()

            // Only style, label, placeholder and required go into this partial widget. Visibility,
            // validation, options and value are written directly to the widget below.
            val newWidget = BffSelect(
                _width = size,
                _margin = margin,
                _padding = padding,
                _border = border,
                _background = background,
                _shadow = shadow,
                _label = label,
                _placeholder = placeholder,
                _required = required,
            )

            val visibleRaw = getVarInValue("visible", bpBlock, bp, varNamespaceId)
            // An unparseable visibility string leaves the current visibility unchanged.
            visibleRaw?.toBooleanStrictOrNull()?.let { widget.visible.value = it }

            val validateIconRaw = getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)
            validateIconRaw?.toBooleanStrictOrNull()?.let { widget.validateIcon.value = it }

            val validateStatusRaw = getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
            // The status is matched against each enum's jsonName. An absent or unknown string
            // matches nothing, so the status stays as it was.
            BpsInputValidateStatus.values().find { it.jsonName == validateStatusRaw }?.let { widget.validateStatus.value = it }

            val validateMessage = getVarInValue("validate_message", bpBlock, bp, varNamespaceId)
            validateMessage?.let { widget.validateMessage.value = it }

            val optionsRaw = getVarInValue("options", bpBlock, bp, varNamespaceId)
            optionsRaw?.let {
                // Decoding happens before the switch to Main, so malformed JSON throws before
                // widgetData is touched.
                val array = json.decodeFromString<List<JsonElement>>(it)
                withContext(Dispatchers.Main) {
                    // Clear followed by addAll replaces the whole option list. The timestamp bump
                    // marks widgetData as changed.
                    widget.widgetData.clear()
                    widget.widgetData.addAll(array)
                    widget.currentTime.value = System.currentTimeMillis()
                }
            }

            val valueRaw = getVarInValue("value", bpBlock, bp, varNamespaceId)
            valueRaw?.let {
                // Any JSON element is accepted here, for example "\"a\"" gives a string primitive
                // and "2" gives a number.
                val selectedValue = json.decodeFromString<JsonElement>(valueRaw)
                withContext(Dispatchers.Main) {
                    widget.selectedValue.value = selectedValue
                }
            }

            Napier.logcat(
                "LOGS",
                "Select:${bpBlock.funcName}, value=$valueRaw, options=$optionsRaw, widget=${
                    json.encodeToString(newWidget)
                }"
            )
            // The current definition is copied and the partial widget merged into the copy. That
            // copy is then assigned, so the observable receives a new instance rather than the old
            // one mutated.
            widget.widget.value = (widget.widget.value as BffSelect).copy().apply {
                mergeAll(newWidget)
            }
            // The timestamp is refreshed after the merge so anything keyed on currentTime sees the
            // updated definition.
            widget.currentTime.value = System.currentTimeMillis()
        }
        return nextBlock(bpBlock, bp)
    }
}
