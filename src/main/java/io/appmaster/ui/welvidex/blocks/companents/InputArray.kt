/*
 * Two blueprint block handlers read and write the properties of an array input widget that is
 * looked up by key in the application's form widget registry. Both handlers resolve the key from
 * the block's "id" input, falling back to the supervisor's sender id and then to an empty string.
 * Both run their body through tryExecuteOnMain and then return the block's next block. The getter
 * publishes widget fields and the texts of each item's child widget as output variables. The
 * updater applies state inputs directly, replaces the item list, then merges a partial
 * BffInputArray into a copy of the widget and stamps currentTime.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object InputArray {

    /**
     * Publishes the widget's configuration, its items and its validation state as the block's
     * output variables, so later blocks can read them by name.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
            // When no widget matches the key, the lambda returns early and no outputs are written,
            // but the function still goes on to return the next block.
            val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
                ?: return@tryExecuteOnMain

            // The widget's value must be a BffInputArray; any other type makes this cast throw
            // ClassCastException.
            val inputArray = formWidget.widget.value as BffInputArray

            setVarOutValue("label", inputArray.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", inputArray.placeholder, bpBlock, varNamespaceId)
            setVarOutValue("tooltip", inputArray.helperText, bpBlock, varNamespaceId)
            setVarOutValue("allow_clear", inputArray.allowClear.toString(), bpBlock, varNamespaceId)
            // The required mark is read from the form widget's isRequired, not from the
            // BffInputArray properties.
            setVarOutValue("required_mark", formWidget.isRequired.toString(), bpBlock, varNamespaceId)
            setVarOutValue("debounce", inputArray.debounce.toString(), bpBlock, varNamespaceId)
            setVarOutValue("disable", inputArray.disable.toString(), bpBlock, varNamespaceId)
            setVarOutValue("min", inputArray.minValue.toString(), bpBlock, varNamespaceId)
            setVarOutValue("max", inputArray.maxValue.toString(), bpBlock, varNamespaceId)
            setVarOutValue("min_items", inputArray.minItems.toString(), bpBlock, varNamespaceId)
            setVarOutValue("max_items", inputArray.maxItems.toString(), bpBlock, varNamespaceId)

            // Each item of the array is its own widget, keyed as "<widgetKey>-<index>"
            val values = ArrayList<String>()
            // formWidget.values only sets how many item keys are probed; each text comes from the
            // child widget. Items whose child widget is missing or whose value is null are
            // skipped, so with three values and no "<key>-1" widget, the list holds two entries.
            formWidget.values.forEachIndexed { index, _ ->
                val v = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey("$widgetKey-$index")
                if (v != null) {
                    v.value.value?.toString()?.let { values.add(it) }
                }
            }

            // Integer and float arrays coerce each text and use zero when parsing fails, so
            // ["5","x"] becomes [5,0]; any other element type is encoded as a list of strings.
            val valueForVar = if (formWidget.elementType == "ma-input-integer-array") {
                json.encodeToString(values.map { it.toIntOrNull() ?: 0 })
            } else if (formWidget.elementType == "ma-input-float-array") {
                json.encodeToString(values.map { it.toFloatOrNull() ?: 0f })
            } else {
                json.encodeToString(values)
            }

            setVarOutValue("value", valueForVar, bpBlock, varNamespaceId)

            // Reactive state fields are read through .value, so the outputs are snapshots taken
            // when the block runs.
            setVarOutValue("visible", formWidget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", formWidget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue(
                "validate_icon",
                formWidget.validateIcon.value.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue(
                "validate_status",
                formWidget.validateStatus.value.toString(),
                bpBlock,
                varNamespaceId
            )
            setVarOutValue("validate_message", formWidget.validateMessage.value, bpBlock, varNamespaceId)

            Napier.logcat(
                "LOGS",
                "InputArray:" + bpBlock.funcName +
                        ", values=" + valueForVar +
                        ", result=" + json.encodeToString(inputArray)
            )
        }
        return bpBlock.nextBlock(bp)
    }

    /**
     * Reads the block's input variables and applies them to the widget found by key. Inputs that
     * are absent leave the matching property untouched.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?,
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
            val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
                ?: return@tryExecuteOnMain
            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
            val allowClear = getVarInValue("allow_clear", bpBlock, bp, varNamespaceId)
            val requiredMark = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
            val debounce = getVarInValue("debounce", bpBlock, bp, varNamespaceId)
            val disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)
            val value = getVarInValue("value", bpBlock, bp, varNamespaceId)
            val tooltip = getVarInValue("tooltip", bpBlock, bp, varNamespaceId)
            val minValue = getVarInValue("min", bpBlock, bp, varNamespaceId)
            val maxValue = getVarInValue("max", bpBlock, bp, varNamespaceId)
            val minItems = getVarInValue("min_items", bpBlock, bp, varNamespaceId)
            val maxItems = getVarInValue("max_items", bpBlock, bp, varNamespaceId)

            // Collects only the parsed inputs. The boolean fields accept exactly "true" or
            // "false", and unparsable numbers become null. A "value" input that is not valid JSON
            // makes decodeFromString throw.
            val inputArray = BffInputArray(
                _allowClear = allowClear?.toBooleanStrictOrNull(),
                _required = requiredMark?.toBooleanStrictOrNull(),
                _disable = disable?.toBooleanStrictOrNull(),
                _value = value?.let { json.decodeFromString<MutableList<String>?>(it) },
                _debounce = debounce?.toIntOrNull(),
                _minValue = minValue?.toFloatOrNull(),
                _maxValue = maxValue?.toFloatOrNull(),
                _minItems = minItems?.toIntOrNull(),
                _maxItems = maxItems?.toIntOrNull(),
                _helperText = tooltip,
                _label = label,
                _placeholder = placeholder,
            )

            // A missing or non-strict "visible" input leaves the widget's visibility unchanged.
            getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
                ?.let { formWidget.visible.value = it }
            // Like "visible", validate_icon changes only when its input is a strict boolean.
            getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                formWidget.validateIcon.value = it
            }
            val validateStatus = getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
            // The status changes only when the input equals some entry's jsonName; an unknown or
            // absent status keeps the current one.
            BpsInputValidateStatus.values().firstOrNull { s -> s.jsonName == validateStatus }?.let { s ->
                formWidget.validateStatus.value = s
            }
            // Any string is applied here, including an empty one, which replaces the existing
            // message.
            getVarInValue("validate_message", bpBlock, bp, varNamespaceId)?.let {
                formWidget.validateMessage.value = it
            }

            // The same "value" input is decoded a second time, this time into the widget's own
            // list.
            getVarInValue("value", bpBlock, bp, varNamespaceId)?.let {
                // Decoded items replace the existing values, so earlier entries are dropped.
                val decoded = json.decodeFromString<Collection<String>>(it)
                formWidget.values.clear()
                formWidget.values.addAll(decoded)
                Napier.logcat(
                    "LOGS",
                    "InputArray:" + bpBlock.funcName +
                            ", values=" + formWidget.values.toList() +
                            ", it=" + json.encodeToString(it)
                )
            }

            Napier.logcat(
                "LOGS",
                "InputArray:" + bpBlock.funcName + ", widget=" + json.encodeToString(inputArray)
            )

            // Merge the new properties into a copy so the widget state gets a new instance
            val array = (formWidget.widget.value as BffInputArray).copy()
            // The merge runs on the copy, so the old widget instance is not modified before the
            // reassignment.
            array.mergeAll(inputArray)
            formWidget.widget.value = array
            // Records the wall-clock time in milliseconds each time an update is applied to a
            // found widget.
            formWidget.currentTime.value = System.currentTimeMillis()
        }
        // The next block is returned even when the widget lookup failed.
        return bpBlock.nextBlock(bp)
    }
}
