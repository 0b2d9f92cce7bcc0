/*
 * Links blueprint blocks to a range slider form widget: one handler writes block inputs into the
 * widget's state, the other copies that state into block outputs. Both find the widget by key,
 * taking the "id" input, then the supervisor's sender id, then an empty string, and leave their
 * body early when no widget matches. Both run their body through tryExecuteOnMain and then return
 * bpBlock.nextBlock(bp), also when no widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString

object RangeSlider {
    /**
     * Reads every input as a string and parses it; inputs that are missing or fail to parse become
     * null fields in the new slider description.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            val id = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
            val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain


            // Booleans are parsed strictly, so "True" or "1" gives null, and min and max must be
            // whole numbers, so "2.5" gives null.
            val result = BffRangeSlider(
                _label = getVarInValue("label", bpBlock, bp, varNamespaceId),
                _placeholder = getVarInValue("placeholder", bpBlock, bp, varNamespaceId),
                _required = getVarInValue("required_mark", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull(),
                _disable = getVarInValue("disable", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull(),
                _value = getVarInValue("value", bpBlock, bp, varNamespaceId),
                _minValue = getVarInValue("min", bpBlock, bp, varNamespaceId)?.toIntOrNull(),
                _maxValue = getVarInValue("max", bpBlock, bp, varNamespaceId)?.toIntOrNull()
            )

            // Visible changes only when the input is exactly "true" or "false", so an update
            // that omits it leaves the widget's visibility as it is.
            getVarInValue(
                "visible",
                bpBlock,
                bp,
                varNamespaceId
            )?.toBooleanStrictOrNull()?.let { widget.visible.value = it }
            // Like visible, the validation icon changes only for an exact "true" or "false".
            getVarInValue("validate_icon", bpBlock, bp, varNamespaceId)?.toBooleanStrictOrNull()?.let {
                widget.validateIcon.value = it
            }

            // The status input is matched against each entry's jsonName; a string that matches no
            // entry leaves the current status unchanged.
            getVarInValue(
                "validate_status",
                bpBlock,
                bp,
                varNamespaceId
            ).let { status ->
                val firstOrNull = BpsInputValidateStatus.values().firstOrNull { typ ->
                    typ.jsonName == status
                }

                if (firstOrNull != null) {
                    widget.validateStatus.value = firstOrNull
                }
            }
            // Any present message, including an empty string, replaces the current one.
            getVarInValue("validate_message", bpBlock, bp, varNamespaceId)?.let {
                widget.validateMessage.value = it
            }

            Napier.logcat("LOGS", "RangeSlider:" + json.encodeToString(bpBlock) + ", widget=" + json.encodeToString(result))

            // Only the values that were set in the block overwrite the current widget state
            val copy = (widget.widget.value as BffRangeSlider).copy()
            // The block's values are merged into a copy, not into the slider held by the widget.
            copy.mergeAll(result)
            // Assigning a new object replaces the stored value instead of changing the existing
            // one in place.
            widget.widget.value = copy
            // Records when this update was applied, in epoch milliseconds.
            widget.currentTime.value = System.currentTimeMillis()
        }

        return bpBlock.nextBlock(bp)
    }

    /**
     * Mirrors the input names used by BlockUpdateProperties, adding "loading", and writes each
     * value to the block's outputs as a string.
     */
    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            val id = getVarInValue("id", bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""
            val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

            // The cast throws if the widget under this key holds some other widget type.
            val result = widget.widget.value as BffRangeSlider

            setVarOutValue("label", result.label, bpBlock, varNamespaceId)
            setVarOutValue("placeholder", result.placeholder, bpBlock, varNamespaceId)
            // Required comes from the widget itself rather than from the slider description.
            setVarOutValue("required_mark", (widget.isRequired).toString(), bpBlock, varNamespaceId)
            setVarOutValue("disable", result.disable.toString(), bpBlock, varNamespaceId)
            // The current value is read from the widget's own value, and the output is skipped
            // entirely when that value is null.
            widget.value.value?.let { setVarOutValue("value", it, bpBlock, varNamespaceId) }
            setVarOutValue("visible", widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("loading", widget.loading.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("max", result.maxValue.toString(), bpBlock, varNamespaceId)
            setVarOutValue("min", result.minValue.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_icon", widget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            // Written with the enum's toString(), not its jsonName.
            setVarOutValue("validate_status", widget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue("validate_message", widget.validateMessage.value, bpBlock, varNamespaceId)

            Napier.logcat("LOGS", "RangeSlider:" + json.encodeToString(bpBlock) + ", result=" + json.encodeToString(result))
        }

        return bpBlock.nextBlock(bp)
    }
}
