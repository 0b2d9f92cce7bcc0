/*
 * These are two blueprint blocks that read and write the state of a numeric input widget, found
 * through the running application instance. Both find the widget from the block's "id" input, or
 * from the supervisor's sender id when that input is absent. Both run their work inside
 * tryExecuteOnMain. The read block copies the widget's configuration and live state into the
 * block's output variables. The update block parses the input variables, sets live state fields
 * directly and merges a new BffInput into a copy of the current configuration. Both always return
 * bpBlock.nextBlock(bp).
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

object InputNumber {

    /**
     * Fills one output variable per property, so later blocks in the blueprint can read the
     * widget's current label, limits, visibility and validation state.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {

            // When neither the "id" input nor a sender id is present, the lookup key is an empty
            // string.
            val widgetIdParam = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: (supervisorParams?.senderId ?: "")

            // return@tryExecuteOnMain leaves only the lambda, so a missing application instance or
            // widget skips all outputs and control still moves to the next block.
            val widget = CoreApplication.INSTANCE?.let { coreApplication ->
                coreApplication.getBffFormWidgetByWidgetKey(
                    widgetIdParam
                )
            } ?: return@tryExecuteOnMain

            // Configuration fields come from this BffInput. Visible, loading, value, required and
            // the validation fields come from the widget holder's own state.
            val widgetParam = widget.widget.value as BffInput


            setVarOutValue(
                "label",
                widgetParam.label,
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "placeholder",
                widgetParam.placeholder,
                bpBlock,
                varNamespaceId
            )
            // The "tooltip" output is taken from helperText.
            setVarOutValue(
                "tooltip",
                widgetParam.helperText,
                bpBlock,
                varNamespaceId
            )


            // The required flag is read from the holder's isRequired, not from the BffInput.
            setVarOutValue(
                "required_mark",
                widget.isRequired.toString(),
                bpBlock,
                varNamespaceId
            )

            setVarOutValue(
                "debounce",
                widgetParam.debounce.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "disable",
                widgetParam.disable.toString(),
                bpBlock,
                varNamespaceId
            )

            // Value is written only when non-null, so a prior "value" output stays untouched for
            // an empty widget.
            widget.value.value?.let {
                setVarOutValue("value", it, bpBlock, varNamespaceId)
            }
            setVarOutValue(
                "visible",
                widget.visible.value.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "loading",
                widget.loading.value.toString(),
                bpBlock,
                varNamespaceId
            )

            // The limits are written as text through toString, like the other non-text properties.
            setVarOutValue(
                "min",
                widgetParam.minValue.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "max",
                widgetParam.maxValue.toString(),
                bpBlock,
                varNamespaceId
            )

            setVarOutValue(
                "validate_icon",
                widget.validateIcon.value.toString(),
                bpBlock,
                varNamespaceId
            )

            setVarOutValue(
                "validate_status",
                widget.validateStatus.value.toString(),
                bpBlock,
                varNamespaceId
            )

            setVarOutValue(
                "validate_message",
                widget.validateMessage.value,
                bpBlock,
                varNamespaceId
            )

            // The log runs only after every output has been set and serializes the configuration,
            // not the live state.
            Napier.logcat(
                "LOGS",
                "InputNumber:" + bpBlock + ", result=" + Json.encodeToString(
                    widgetParam
                )
            )

        }
        // Reached whether or not the widget was found.
        return bpBlock.nextBlock(bp)
    }

    /**
     * Applies the block's input variables to the widget. Missing inputs generally leave the
     * current state alone.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {

            val widgetIdParam = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: (supervisorParams?.senderId ?: "")

            val widget = CoreApplication.INSTANCE?.let { coreApplication ->
                coreApplication.getBffFormWidgetByWidgetKey(
                    widgetIdParam
                )
            } ?: return@tryExecuteOnMain

            // Each input is null when the variable is not supplied. Those nulls are carried into
            // the partial BffInput below.
            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
            val requiredMark = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
            val debounce = getVarInValue("debounce", bpBlock, bp, varNamespaceId)
            val disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)
            val value = getVarInValue("value", bpBlock, bp, varNamespaceId)
            val tooltip = getVarInValue("tooltip", bpBlock, bp, varNamespaceId)
            val min = getVarInValue("min", bpBlock, bp, varNamespaceId)
            val max = getVarInValue("max", bpBlock, bp, varNamespaceId)


            // toBooleanStrictOrNull accepts only exactly "true" or "false", so "True" or "1"
            // become null. For example, debounce "300" gives 300, "300ms" gives null, and min
            // "2.5" gives 2.5f.
            val widgetParam = BffInput(
                _label = label,
                _placeholder = placeholder,
                _required = requiredMark?.toBooleanStrictOrNull(),
                _disable = disable?.toBooleanStrictOrNull(),
                _value = value,
                _helperText = tooltip,
                _debounce = debounce?.toIntOrNull(),
                _minValue = min?.toFloatOrNull(),
                _maxValue = max?.toFloatOrNull(),
            )


            // Unlike the other fields, visibility is reset to true when the input is missing or
            // not a strict boolean.
            widget.visible.value =
                getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
                    ?: true

            val validateIconValue = getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)
            // validateIcon changes only for a strict "true" or "false".
            validateIconValue?.toBooleanStrictOrNull()?.let {
                widget.validateIcon.value = it
            }

            // Pick the status whose JSON name matches the given value
            val validateStatusValue =
                getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
            // An unknown or missing status name matches nothing and leaves the current status as
            // it is.
            BpsInputValidateStatus.values().firstOrNull {
                it.jsonName == validateStatusValue
            }?.let {
                widget.validateStatus.value = it
            }

            val validateMessageValue =
                getVarInValue("validate_message", bpBlock, bp, varNamespaceId)
            if (validateMessageValue != null) {
                widget.validateMessage.value = validateMessageValue
            }

            // The raw value goes straight to the live value state, in addition to the _value
            // carried in widgetParam.
            val valueValue = getVarInValue("value", bpBlock, bp, varNamespaceId)
            if (valueValue != null) {
                widget.value.value = valueValue
            }

            Napier.logcat(
                "LOGS",
                "InputNumber:" + bpBlock + ", widget=" + Json.encodeToString(
                    widgetParam
                )
            )

            // copy() yields a new object, so the assignment below replaces the state value instead
            // of changing the held instance in place.
            val input = (widget.widget.value as BffInput).copy()
            input.mergeAll(widgetParam)

            widget.widget.value = input

            // The timestamp is updated last, after the configuration has been replaced.
            widget.currentTime.value = System.currentTimeMillis()

        }
        // Like the read block, this continues to the next block even when the widget lookup
        // failed.
        return bpBlock.nextBlock(bp)
    }

}
