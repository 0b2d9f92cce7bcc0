/*
 * Three blueprint block handlers drive a file picker form widget. The update handler reads
 * optional input variables and merges them into the widget's current BffFilePicker. It also sets
 * the validation fields and, when given, the file list. The remove handler turns the triggering
 * event into output variables, and the get handler writes the widget's state back out as strings.
 * Every handler runs its work inside tryExecuteOnMain and then returns the block that follows in
 * the blueprint.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.getJson
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Holds no state of its own; all handlers reach the shared form widget through
 * CoreApplication.INSTANCE, looked up by widget key.
 */
object FilePicker {

    /**
     * Absent inputs reach the new BffFilePicker as null, and so do inputs that cannot be parsed.
     * That picker is then merged by mergeAll into a copy of the stored widget.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            // The key falls back from the "id" input, to the sender of the triggering event, to
            // "". A block with no id therefore acts on the widget that fired it. If no widget
            // matches, the whole update is skipped and the block still advances.
            val idVal =
                getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(idVal)?.let {
                val label = getVarInValue("label", bpBlock, bp, varNamespaceId)
                val placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId)
                val requiredMark = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)
                val disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)
                val value = getVarInValue("value", bpBlock, bp, varNamespaceId)
                val min = getVarInValue("min", bpBlock, bp, varNamespaceId)
                val max = getVarInValue("max", bpBlock, bp, varNamespaceId)

                // Decoded only when present; text that is not valid BpsBackground JSON makes
                // decodeFromString throw.
                val background = getVarInValue("background", bpBlock, bp, varNamespaceId)?.let {
                    getJson().decodeFromString<BpsBackground>(it)
                }

                // toBooleanStrictOrNull accepts only the exact text "true" or "false". For
                // example, "1" or "True" gives null rather than a boolean.
                val labelMark = requiredMark?.toBooleanStrictOrNull()
                val disableMark = disable?.toBooleanStrictOrNull()
                // Min and max use toIntOrNull, so "3" becomes 3 while "3.0" or "" becomes null.
                val filePicker = BffFilePicker(
                    _label = label,
                    _placeholder = placeholder,
                    _required = labelMark,
                    _disable = disableMark,
                    _minFiles = min?.toIntOrNull(),
                    _maxFiles = max?.toIntOrNull(),
                    _background = background?.toBffBackground(),
                )

                // Collect validate status
                getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)
                    ?.toBooleanStrictOrNull()?.let { validateIcon ->
                        it.validateIcon.value = validateIcon
                    }
                // Matched against each status's jsonName exactly; an unknown or missing value
                // leaves the current status untouched.
                val validateStatus = getVarInValue("validate_status", bpBlock, bp, varNamespaceId)
                BpsInputValidateStatus.values()
                    .firstOrNull { status -> status.jsonName == validateStatus }
                    ?.let { status -> it.validateStatus.value = status }
                getVarInValue("validate_message", bpBlock, bp, varNamespaceId)
                    ?.let { message ->
                        it.validateMessage.value = message
                    }

                Napier.logcat(
                    "LOGS",
                    "FilePicker:${bpBlock.funcName}, value=$value, widget=${getJson().encodeToString(filePicker)}"
                )

                // The cast throws if the widget under this key holds another widget type. The
                // merge runs on the copy, which then replaces the stored value.
                it.widget.value = (it.widget.value as BffFilePicker).copy().also { dataInput ->
                    dataInput.mergeAll(filePicker)
                }
                // The list is replaced only when "value" is present, so a missing value keeps the
                // picker's files. A present value must be a JSON array of LocalFile, or decoding throws.
                if (value != null) {
                    val newFiles = getJson().decodeFromString<List<LocalFile>>(value)
                    it.files.clear()
                    it.files.addAll(newFiles)
                }
                // Stamped at the end of every update that found a widget, even one that changed
                // only validation fields.
                it.currentTime.value = System.currentTimeMillis()
            }
        }
        return bpBlock.nextBlock(bp)
    }

    /**
     * The sender id goes to "id", or "" when there is no event; the default null params give
     * exactly that. Event params are JSON-encoded into "files", which is left unset when there are
     * none.
     */
    suspend fun BlockOnRemoveFiles(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams? = null
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            setVarOutValue("id", supervisorParams?.senderId ?: "", bpBlock, varNamespaceId)
            supervisorParams?.params?.let { params ->
                setVarOutValue("files", getJson().encodeToString(params), bpBlock, varNamespaceId)
            }
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        // Uses the same id fallback as the update handler, so both address the same widget.
        tryExecuteOnMain(bpBlock) {
            val idVal = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(idVal)?.let {
                val dataInput = it.widget.value as BffFilePicker
                setVarOutValue("label", dataInput.label, bpBlock, varNamespaceId)
                setVarOutValue("placeholder", dataInput.placeholder, bpBlock, varNamespaceId)
                // Read from the form widget's isRequired, not from the picker's own required
                // field.
                setVarOutValue("required_mark", it.isRequired.toString(), bpBlock, varNamespaceId)
                setVarOutValue("disable", dataInput.disable.toString(), bpBlock, varNamespaceId)

                // Written as a JSON array of LocalFile, the same shape the update handler's
                // "value" decodes, so the file list can round-trip.
                setVarOutValue("value", getJson().encodeToString(it.files.toList()), bpBlock, varNamespaceId)
                // Numbers are written as their toString text, which the update handler reads back
                // with toIntOrNull.
                setVarOutValue("min", dataInput.minFiles.toString(), bpBlock, varNamespaceId)
                setVarOutValue("max", dataInput.maxFiles.toString(), bpBlock, varNamespaceId)

                setVarOutValue(
                    "background",
                    getJson().encodeToString(
                        dataInput.background.toBpsBackground()
                    ),
                    bpBlock,
                    varNamespaceId
                )

                // Validate result
                setVarOutValue("validate_icon", it.validateIcon.value.toString(), bpBlock, varNamespaceId)
                // Written with toString(), while the update handler matches status input against
                // jsonName.
                setVarOutValue("validate_status", it.validateStatus.value.toString(), bpBlock, varNamespaceId)
                setVarOutValue("validate_message", it.validateMessage.value, bpBlock, varNamespaceId)

                Napier.logcat(
                    "LOGS",
                    "FilePicker:${bpBlock.funcName}, values=${getJson().encodeToString(it.files.toList())}, result=${
                        getJson().encodeToString(dataInput)
                    }"
                )
            }
        }
        // Returned whether or not a widget was found.
        return bpBlock.nextBlock(bp)
    }
}
