/*
 * Two blueprint block handlers read and write the state of a date picker form widget. Each handler
 * looks the widget up by an "id" input, falling back to the supervisor's sender id. It then does
 * its work inside tryExecuteOnMain and returns the blueprint's next block, whether or not a widget
 * was found. BlockGetProperties copies the picker's configuration and observable state into string
 * output variables. BlockUpdateProperties writes observable fields directly and merges the
 * remaining inputs into a copy of the widget's BffDatePicker. Both handlers cast
 * widget.widget.value to BffDatePicker.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffDatePicker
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

object DateTimePicker {

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            // An explicit "id" input takes priority over the sender id of the supervisor that
            // triggered the blueprint.
            val varID = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""

            // If no widget matches the key, the lambda returns early and sets no outputs, but the
            // next block is still returned.
            val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(varID)
                ?: return@tryExecuteOnMain
            val datePicker = widget.widget.value as BffDatePicker

            setVarOutValue("label", datePicker.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", datePicker.placeholder, bpBlock, varNamespaceId)
            // The background is encoded as BPS JSON so it fits in a string variable;
            // BlockUpdateProperties decodes the same BpsBackground shape.
            val bpsBackground = json.encodeToString(datePicker.background.toBpsBackground())
            setVarOutValue("background", bpsBackground, bpBlock, varNamespaceId)
            setVarOutValue("required_mark", widget.isRequired.toString(), bpBlock, varNamespaceId)
            setVarOutValue("disable", datePicker.disable.toString(), bpBlock, varNamespaceId)

            // A null current value writes no "value" output at all, rather than an empty one.
            val varValue = widget.value.value
            if (varValue != null) {
                setVarOutValue("value", varValue, bpBlock, varNamespaceId)
            }
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_icon", widget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_status", widget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_message", widget.validateMessage.value as String?, bpBlock, varNamespaceId)


            Napier.logcat("LOGS", "DateTimePicker:$bpBlock, result=${json.encodeToString(datePicker)}")
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val varID = getVarInValue("id", bpBlock, bp, varNamespaceId)
                ?: supervisorParams?.senderId ?: ""
            val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(varID)
                ?: return@tryExecuteOnMain

            // Inputs that are not set come back null, and the matching fields of the partial
            // picker built below stay null.
            val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
            val requiredMark = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
            val disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)
            val value = getVarInValue("value", bpBlock, bp, varNamespaceId)
            // A missing background is skipped, so the widget keeps its background.
            val bpsBackground = getVarInValue("background", bpBlock, bp, varNamespaceId)?.let {
                json.decodeFromString<BpsBackground>(it)
            }

            // This partial picker holds only the supplied inputs and is merged into a copy later.
            // toBooleanStrictOrNull accepts only exact "true" or "false", so an input like "True"
            // becomes null.
            val bffDatePicker = BffDatePicker(
                _label = label,
                _placeholder = placeholder,
                _background = bpsBackground?.toBffBackground(),
                _required = requiredMark?.toBooleanStrictOrNull(),
                _disable = disable?.toBooleanStrictOrNull(),
                _value = value,

            )
            // A missing or unparseable "visible" input leaves the widget's visibility unchanged.
            getVarInValue("visible", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()
                ?.let { widget.visible.value = it }
            val validateIcon = getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)
                ?.toBooleanStrictOrNull()
            if (validateIcon != null) {
                widget.validateIcon.value = validateIcon
            }
            val validateStatusName = getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
            // The status is matched on its jsonName, so an unknown or missing name leaves the
            // widget's status unchanged.
            val validateStatus = BpsInputValidateStatus.values().find {
                it.jsonName == validateStatusName
            }
            if (validateStatus != null) {
                widget.validateStatus.value = validateStatus
            }
            val validateMessage = getVarInValue("validate_message", bpBlock, bp, varNamespaceId)
            if (validateMessage != null) {
                widget.validateMessage.value = validateMessage
            }
            // The value goes to the widget's observable value here and also to the picker through
            // the merge below.
            if (value != null) {
                widget.value.value = value
            }

            Napier.logcat(
                "LOGS",
                "DateTimePicker:$bpBlock, widget=${json.encodeToString(bffDatePicker)}"
            )
            // Copying assigns a new object to the observable widget field instead of mutating the
            // instance it already holds.
            widget.widget.value = (widget.widget.value as BffDatePicker).copy().apply {
                mergeAll(bffDatePicker)
            }

            // The timestamp is refreshed after every update that finds a widget, even if no input
            // changed anything.
            widget.currentTime.value = System.currentTimeMillis()
        }
        return bpBlock.nextBlock(bp)
    }
}
