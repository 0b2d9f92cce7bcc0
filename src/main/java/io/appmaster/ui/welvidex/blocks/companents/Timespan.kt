/*
 * Reads and writes the state of a timespan form widget on behalf of blueprint blocks. Both
 * handlers find the widget key from the block's "id" input, or else from the supervisor's sender
 * id, and look the widget up through CoreApplication. The get handler copies the widget's label,
 * flags, value and validation state into output variables. The update handler reads input
 * variables into the widget's observable state and merges a new BffTimespan into a copy of the
 * current one. All work runs inside tryExecuteOnMain, and the flow always moves on to the block
 * returned by nextBlock.
 */
package io.appmaster.ui.welvidex.blocks.companents

import androidx.compose.runtime.toMutableStateList
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.form.FormElement
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.getJson
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString

object Timespan {

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {

        // A missing widget leaves only this lambda through the labelled return, so the handler
        // still returns the next block.
        tryExecuteOnMain(bpBlock) {

            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: ""

            val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
                ?: return@tryExecuteOnMain

            // The widget's model is expected to be a BffTimespan, since the cast is unconditional.
            val timespan = widget.widget.value as BffTimespan

            val value = FormElement.getFormElementValue(widget)

            setVarOutValue("label", timespan.label, bpBlock, varNamespaceId)
            setVarOutValue("required_mark", widget.isRequired.toString(), bpBlock, varNamespaceId)
            // The flag is inverted, so an enabled widget reports disable as "false".
            setVarOutValue("disable", (!widget.enabled.value).toString(), bpBlock, varNamespaceId)
            // A widget with no form value is reported as "0".
            setVarOutValue("value", value ?: "0", bpBlock, varNamespaceId)
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_icon", widget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_status", widget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_message", widget.validateMessage.value, bpBlock, varNamespaceId)

            Napier.logcat("LOGS", "Timespan:${bpBlock.funcName}, value=${value}, result=${getJson().encodeToString(timespan)}")

        }

        return bpBlock.nextBlock(bp)
    }

    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {


        tryExecuteOnMain(bpBlock) {

            val widgetKey = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId
                ?: ""

            val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
                ?: return@tryExecuteOnMain

            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val requiredMark = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
            val value = getVarInValue("value", bpBlock, bp, varNamespaceId)

            // toBooleanStrictOrNull accepts only exact "true" or "false", so "True" gives null,
            // and a value such as "12a" also gives null from toLongOrNull.
            val newWidget = BffTimespan(
                _label = label,
                _required = requiredMark?.toBooleanStrictOrNull(),
                _value = value?.toLongOrNull()
            )

            // Visibility stays as it is when the variable is missing or not a boolean
            getVarInValue("visible", bpBlock, bp, varNamespaceId).also {
                it?.toBooleanStrictOrNull()?.let { visible -> widget.visible.value = visible }
            }
            getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.also {
                widget.validateIcon.value = it
            }
            // A status that matches no jsonName, or is missing, leaves the current validation
            // status unchanged.
            getVarInValue("validate_status", bpBlock, bp, varNamespaceId).also { status ->
                BpsInputValidateStatus.values()
                    .find { it.jsonName == status }
                    ?.also { widget.validateStatus.value = it }
            }
            getVarInValue("validate_message", bpBlock, bp, varNamespaceId)?.also {
                widget.validateMessage.value = it
            }

            // The raw string is stored as is, while the derived values fall back to 0, so "abc" is
            // stored as "abc" but its values are built from 0.
            getVarInValue("value", bpBlock, bp, varNamespaceId)?.also {
                widget.value.value = it

                val timespan = widget.widget.value as BffTimespan

                val ts = it.toLongOrNull() ?: 0L

                widget.values = BffFormWidget.getTimespanValues(timespan, ts).toMutableStateList()
            }

            // A fresh copy is assigned rather than the existing object being mutated, so the state
            // holder receives a new instance.
            val updatedWidget = (widget.widget.value as BffTimespan).copy().apply { mergeAll(newWidget) }
            widget.widget.value = updatedWidget
            // This timestamp is refreshed on every update that found a widget, even when no input
            // variable was set.
            widget.currentTime.value = System.currentTimeMillis()

            Napier.logcat("LOGS", "Timespan:${bpBlock.funcName}, widget=${getJson().encodeToString(newWidget)}")
        }

        // This is reached whether or not the lambda found a widget.
        return bpBlock.nextBlock(bp)
    }

}
