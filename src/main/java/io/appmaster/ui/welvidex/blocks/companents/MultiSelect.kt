/*
 * Implements two blueprint blocks for a multi-select form widget. One copies the widget's current
 * settings into output variables, and the other applies input variables back onto the widget. Each
 * block hands an action to tryExecuteOnMain and then returns nextBlock, whether or not the action
 * found a widget. Both actions look the widget up by the "id" input, falling back to the
 * supervisor's senderId and then to an empty key. Values travel as strings, either JSON or
 * "true"/"false", so what the get block writes for margin, padding, border, background and value
 * is in the shape the update block decodes.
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
import io.appmaster.sdk.entity.widget.BffMultiSelect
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
import kotlin.text.toBooleanStrictOrNull

/**
 * Holds no state; the only data shared between runs is the widget object fetched from
 * CoreApplication.
 */
object MultiSelect {

    /**
     * Exports the widget's settings as output variables of bpBlock in varNamespaceId. The result
     * is the block after bpBlock in bp, or null, as chosen by nextBlock.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        tryExecuteOnMain(
            bpBlock,
            PushWidgetVarsAction(
                bpBlock,
                bp,
                varNamespaceId,
                supervisorParams,
            )
        )
        return nextBlock(bpBlock, bp)
    }

    /**
     * Applies bpBlock's input variables to the widget, then moves on exactly as BlockGetProperties
     * does.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        tryExecuteOnMain(
            bpBlock,
            PullWidgetVarsAction(
                bpBlock,
                bp,
                varNamespaceId,
                supervisorParams,
            )
        )

        return nextBlock(bpBlock, bp)
    }

    /**
     * Extends the suspend function type so an instance can be passed directly to tryExecuteOnMain
     * as the action to invoke.
     */
    private class PushWidgetVarsAction(
        private val currentBpBlock: BffBPBlock,
        private val currentBp: BffBP,
        private val varNamespaceId: String,
        private val parentSupervisorParams: BffSupervisorParams?,
    ) : (suspend () -> Unit) {

        override suspend fun invoke() {
            // Resolves the widget key in order: the "id" input, then the parent's senderId, then
            // "". For example, with no "id" input and senderId "w1", the lookup uses "w1".
            val bffFormWidgetId = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "id"
            ) ?: parentSupervisorParams?.senderId ?: ""
            // If there is no application instance or no widget for the key, the action returns
            // without writing any output variable.
            val appInstance = CoreApplication.INSTANCE ?: return
            val bffFormWidget = appInstance.getBffFormWidgetByWidgetKey(bffFormWidgetId)
                ?: return
            val bffFormWidgetType = bffFormWidget.widget.value
            // The widget must currently hold a BffMultiSelect. Otherwise this cast throws
            // ClassCastException before any output is set.
            val bffFormWidgetMultiSelect = bffFormWidgetType as BffMultiSelect

            setVarOutValue("label", bffFormWidgetMultiSelect.label, currentBpBlock, varNamespaceId)
            setVarOutValue("placeholder", bffFormWidgetMultiSelect.placeholder, currentBpBlock, varNamespaceId)
            // The required flag comes from the form widget wrapper, not from the BffMultiSelect,
            // and is written as "true" or "false".
            setVarOutValue("required_mark", bffFormWidget.isRequired.toString(), currentBpBlock, varNamespaceId)
            // Writes the selected entries as a JSON array string, which is the form the update
            // block decodes into List<JsonElement> for its "value" input.
            setVarOutValue(
                "value",
                json.encodeToString(bffFormWidget.selectedValues.toList()),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "allow_clear",
                bffFormWidgetMultiSelect.allowClear.toString(),
                currentBpBlock,
                varNamespaceId
            )
            // Margin and padding go through toBpsMarginPadding first, so the JSON has the
            // BpsMarginPadding shape that the update block decodes.
            setVarOutValue(
                "margin",
                json.encodeToString(bffFormWidgetMultiSelect.margin.toBpsMarginPadding()),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "padding",
                json.encodeToString(bffFormWidgetMultiSelect.padding.toBpsMarginPadding()),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "border",
                json.encodeToString(bffFormWidgetMultiSelect.border.toBpsBorder()),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "shadow",
                json.encodeToString(bffFormWidgetMultiSelect.shadow.toBpsShadow()),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "background",
                json.encodeToString(bffFormWidgetMultiSelect.background.toBpsBackground()),
                currentBpBlock,
                varNamespaceId
            )

            // Visible, loading, validate_icon and validate_status are read from the holders'
            // current .value and written using toString(). Nothing in the update block reads a
            // "loading" input.
            setVarOutValue(
                "visible",
                bffFormWidget.visible.value.toString(),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "loading",
                bffFormWidget.loading.value.toString(),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "validate_icon",
                bffFormWidget.validateIcon.value.toString(),
                currentBpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "validate_status",
                bffFormWidget.validateStatus.value.toString(),
                currentBpBlock,
                varNamespaceId
            )
            // Passed through unchanged, without any JSON encoding.
            setVarOutValue(
                "validate_message",
                bffFormWidget.validateMessage.value,
                currentBpBlock,
                varNamespaceId
            )
            // These values are converted with toInt() and encoded only for the log line below; no
            // variable receives them.
            val values = bffFormWidget.values.map { it.toInt() }
            Napier.logcat(
                "LOGS",
                "MultiSelect:${currentBpBlock}, values=${json.encodeToString(values)}, result=${json.encodeToString(bffFormWidgetMultiSelect)}"
            )
        }
    }

    /**
     * Applies input variables to the widget. An absent variable leaves the matching setting
     * unchanged, with one exception: size and shadow fall back to decoding "{}".
     */
    private class PullWidgetVarsAction(
        private val currentBpBlock: BffBPBlock,
        private val currentBp: BffBP,
        private val varNamespaceId: String,
        private val parentSupervisorParams: BffSupervisorParams?,
    ) : (suspend () -> Unit) {

        /**
         * Every input is read as a nullable String, and null means the variable is absent. If no
         * widget is found, the action stops before any input is read or decoded.
         */
        override suspend fun invoke() {
            // Uses the same key fallback as the get block: "id", then senderId, then "".
            val bffFormWidgetId = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "id"
            ) ?: parentSupervisorParams?.senderId ?: ""
            val appInstance = CoreApplication.INSTANCE ?: return
            val bffFormWidget = appInstance.getBffFormWidgetByWidgetKey(bffFormWidgetId)
                ?: return

            val label = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "label"
            )

            val placeholder = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "placeholder"
            )
            // The "required_mark" text is later kept only if it is exactly "true" or "false".
            val isRequired = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "required_mark"
            )
            val allowClear = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "allow_clear"
            )
            val values = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "value"
            )
            val margin = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "margin"
            )
            val padding = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "padding"
            )
            val border = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "border"
            )
            // Size has an input here but no matching output in the get block.
            val size = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "size"
            )
            val shadow = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "shadow"
            )
            val background = getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "background"
            )

            // A present "value" must be a JSON array, because the decode throws on malformed JSON
            // or any other type. For example, "[1,\"a\"]" gives two elements, and "[]" gives an
            // empty list.
            val valuesList: List<JsonElement>? = values?.let { json.decodeFromString(it) }

            // Size and shadow decode from "{}" when their variable is absent. Margin, padding,
            // border and background stay null in that case.
            val bffFormWidgetType = BffMultiSelect(
                _width = json
                    .decodeFromString<BpsSize>(size ?: "{}")
                    .toBffWidthSize(),
                _margin = margin?.let { json.decodeFromString<BpsMarginPadding>(it) }
                    ?.toList(),
                _padding = padding?.let { json.decodeFromString<BpsMarginPadding>(it) }
                    ?.toList(),
                _border = border?.let { json.decodeFromString<BpsBorder>(it) }
                    ?.toBffBorder(),
                _background = background
                    ?.let { json.decodeFromString<BpsBackground>(it) }
                    ?.toBffBackground(),
                _shadow = json
                    .decodeFromString<BpsShadow>(shadow ?: "{}")
                    .toBffShadow(),
                _label = label,
                _placeholder = placeholder,
                _allowClear = allowClear?.toBooleanStrictOrNull(),
                _required = isRequired?.toBooleanStrictOrNull(),
                _value = valuesList?.toMutableList()
            )

            // toBooleanStrictOrNull accepts only exact "true" or "false". Any other text, "True"
            // included, counts as absent and leaves the widget's visibility unchanged.
            getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "visible"
            )?.toBooleanStrictOrNull()?.let {
                bffFormWidget.visible.value = it
            }

            // Like "visible", a missing or unparsable "validate_icon" keeps the widget's current
            // value.
            getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "validate_icon"
            )?.toBooleanStrictOrNull()?.let {
                bffFormWidget.validateIcon.value = it
            }
            // This step has no ?. before let, so it runs even when the variable is absent. The
            // status changes only when some entry's jsonName equals the text; with no match, the
            // current status stays.
            getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "validate_status"
            ).let { status ->
                BpsInputValidateStatus.values().find {
                    it.jsonName == status
                }?.let {  statusVal ->
                    bffFormWidget.validateStatus.value = statusVal
                }

            }

            // Any present message, including the empty string, replaces the current one.
            getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "validate_message"
            )?.let { message ->
                bffFormWidget.validateMessage.value = message
            }

            // A present "options" array replaces widgetData as a whole. A decode failure throws
            // before clear(), so the old options stay in place.
            getVarInValue<String>(
                block = currentBpBlock,
                bp = currentBp,
                varNamespaceId = varNamespaceId,
                varName = "options"
            )?.let { optionsStr ->
                val options = json.decodeFromString<List<JsonElement>>(optionsStr)
                // The clear and addAll run together on the main dispatcher, so the list is
                // replaced in one step there.
                withContext(Dispatchers.Main) {
                    bffFormWidget.widgetData.clear()
                    bffFormWidget.widgetData.addAll(options)
                }
            }

            Napier.logcat("LOGS", "MultiSelect:${currentBpBlock}, widget=${json.encodeToString(bffFormWidgetType)}")

            // The merge is applied to the result of copy(). The widget state only receives that
            // result at the final assignment, so the partial object built above is never stored
            // directly.
            val updatedWidget = (bffFormWidget.widget.value as BffMultiSelect).copy()
            updatedWidget.mergeAll(bffFormWidgetType)

            // Selected values change only when "value" was given. Passing "[]" clears the
            // selection, while an absent variable keeps it.
            if (valuesList != null) {
                withContext(Dispatchers.Main) {
                    bffFormWidget.selectedValues.clear()
                    bffFormWidget.selectedValues.addAll(valuesList)
                }
            }
            // The widget is assigned after the options and selection have been updated, so the new
            // options and selection are already in place when it changes.
            bffFormWidget.widget.value = updatedWidget
            // The timestamp is set to the current millisecond on every run that reaches this
            // point, even when no input changed any setting.
            bffFormWidget.currentTime.value = System.currentTimeMillis()
        }
    }
}
