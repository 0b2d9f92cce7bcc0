/*
 * Reads and writes the properties of a form geo-picker widget that is looked up by its key.
 * BlockGetProperties copies the widget's label, placeholder, flags, background, value and
 * validation state into the block's output variables as strings. BlockUpdateProperties reads the
 * same variables as inputs. It sets visibility and validation directly on the widget's fields and
 * merges the other values into a copy of the widget model. Both handlers do their work inside
 * tryExecuteOnMain and then return the next block of bp, whether or not a widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffGeoPicker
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
import kotlin.text.toBooleanStrictOrNull

object GeoPicker {
    /**
     * Variable names shared by both handlers: updates read inputs under these keys and gets write
     * outputs under them.
     */
    private val ID = "id"
    private val LABEL = "label"
    private val IS_REQUIRED = "required_mark"
    private val DISABLE = "disable"
    private val PLACEHOLDER = "placeholder"
    private val VALUE = "value"
    private val VISIBLE = "visible"
    private val VALIDATE_ICON = "validate_icon"
    private val VALIDATE_STATUS = "validate_status"
    private val VALIDATE_MESSAGE = "validate_message"

    suspend fun BlockGetProperties(varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            // The explicit "id" input wins, then the supervisor's sender id, and otherwise the
            // empty string is used for the lookup.
            val id = getVarInValue(ID, bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""

            // With no application instance or no matching widget, the lambda returns early and
            // sets no outputs, but the flow still moves on to the next block.
            val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget = instance.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
            // This cast throws a ClassCastException when the widget under this key does not hold a
            // BffGeoPicker.
            val geoPicker = widget.widget.value as BffGeoPicker
            setVarOutValue(LABEL, geoPicker.label, bpBlock, varNamespaceId)
            setVarOutValue(PLACEHOLDER, geoPicker.placeholder, bpBlock, varNamespaceId)
            // Booleans and the status are written with toString, so outputs look like "true" or
            // "false". The required flag comes from the widget wrapper, not from the geo-picker
            // model.
            setVarOutValue(IS_REQUIRED, widget.isRequired.toString(), bpBlock, varNamespaceId)
            setVarOutValue(DISABLE, geoPicker.disable.toString(), bpBlock, varNamespaceId)
            setVarOutValue("background", json.encodeToString(geoPicker.background.toBpsBackground()), bpBlock, varNamespaceId)
            // The value output is written only when the widget holds a non-null value; otherwise
            // the variable keeps what it had.
            widget.value.value?.let{ setVarOutValue(VALUE, it, bpBlock, varNamespaceId)  }
            setVarOutValue(VISIBLE, widget.visible.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue(VALIDATE_ICON, widget.validateIcon.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue(VALIDATE_STATUS, widget.validateStatus.value.toString(), bpBlock, varNamespaceId)
            setVarOutValue(VALIDATE_MESSAGE, widget.validateMessage.value, bpBlock, varNamespaceId)
            Napier.logcat("LOGS", "GeoPicker:${bpBlock}, result=${json.encodeToString(geoPicker)}")
        }
        return bpBlock.nextBlock(bp)
    }

    suspend fun BlockUpdateProperties(varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?): BffBPBlock? {
        bpBlock.tryExecuteOnMain {
            val id = getVarInValue(ID, bpBlock, bp, varNamespaceId) ?: supervisorParams?.senderId ?: ""

            val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget = instance.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

            // Each input is null when it is unset, so the model built below only carries the
            // properties the caller supplied.
            val label = getVarInValue(LABEL, bpBlock, bp, varNamespaceId)
            val placeholder = getVarInValue(PLACEHOLDER, bpBlock, bp, varNamespaceId)
            val isRequired = getVarInValue(IS_REQUIRED, bpBlock, bp, varNamespaceId)
            val disable = getVarInValue(DISABLE, bpBlock, bp, varNamespaceId)
            val value = getVarInValue(VALUE, bpBlock, bp, varNamespaceId)
            val backgroundJson = getVarInValue("background", bpBlock, bp, varNamespaceId)


            // A missing background input is skipped, so the widget keeps its background.
            val color = backgroundJson?.let { json.decodeFromString<BpsBackground>(it) }


            val input = BffGeoPicker(
                _required = isRequired?.toBooleanStrictOrNull(),
                _disable = disable?.toBooleanStrictOrNull(),
                _background = color?.toBffBackground(),
                _label = label,
                _placeholder = placeholder,
                _value = value
            )

            // Like the other properties, visibility stays as it is when the input is missing or
            // not a strict boolean.
            val visibleChanged = getVarInValue(VISIBLE, bpBlock, bp, varNamespaceId)
            visibleChanged?.toBooleanStrictOrNull()?.let{
                widget.visible.value = it
            }

            // The validate icon follows the same strict boolean rule as visibility.
            val validateIconChanged = getVarInValue(VALIDATE_ICON, bpBlock, bp, varNamespaceId)
            validateIconChanged?.toBooleanStrictOrNull()?.let{
                widget.validateIcon.value = it
            }
            
            val validateStatusChanged = getVarInValue(VALIDATE_STATUS, bpBlock, bp, varNamespaceId)
            // The status must match an enum jsonName exactly. A missing or unknown status leaves
            // the current one unchanged.
            BpsInputValidateStatus.values().firstOrNull { it.jsonName == validateStatusChanged }?.let{
                widget.validateStatus.value = it
            }

            val validateMessage = getVarInValue(VALIDATE_MESSAGE, bpBlock, bp, varNamespaceId)
            // Any non-null message replaces the current one, including an empty one.
            validateMessage?.let{
                widget.validateMessage.value = it
            }


            // This log shows only the partial input model, not the merged result.
            Napier.logcat("LOGS", "GeoPicker:${bpBlock}, input=${json.encodeToString(input)}")
            (widget.widget.value as BffGeoPicker).copy().apply {
                mergeAll(input)
                widget.widget.value = this
                widget.currentTime.value = System.currentTimeMillis()
            }
        }
        // The next block is returned once tryExecuteOnMain has finished, as in BlockGetProperties.
        return bpBlock.nextBlock(bp)
    }

}
