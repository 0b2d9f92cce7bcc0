/*
 * Two blueprint block handlers for a switch form widget: one copies the widget's current
 * properties into the block's output variables, the other reads the block's input variables and
 * applies them to the widget. Both find the target widget by an "id" input, falling back to the
 * supervisor's sender id, using CoreApplication's widget lookup. Both run their work through
 * tryExecuteOnMain and then return whatever nextBlock gives for the blueprint. Structured
 * properties (margin, padding, border, size, shadow, background) are passed as JSON text through
 * the shared json instance. Flags and numbers are passed as their string forms.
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
import io.appmaster.sdk.entity.widget.BffSwitch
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

/**
 * Holds no state of its own; each call works only on the widget found for that call.
 */
object Switch {
    /**
     * Writes the switch's properties to bpBlock's outputs. If there is no app instance or no
     * widget for the id, the lambda returns before any output is set.
     */
    suspend fun BlockGetProperties(varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            // An "id" input wins, then the supervisor's senderId; with neither, the lookup is
            // given an empty key.
            val id = getVarInValue(
                systemId = "id",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            ) ?: supervisorParams?.senderId ?: ""
            val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget = app.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

            // The cast assumes the widget stored under this key is a BffSwitch; any other widget
            // type throws ClassCastException at this point.
            val w = widget.widget.value as BffSwitch
            setVarOutValue(
                systemId = "label",
                value = w.label,
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "placeholder",
                value = w.placeholder,
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "helper_text",
                value = w.helperText,
                block = bpBlock,
                vns = varNamespaceId
            )

            // Required state is read from the form widget wrapper (isRequired), not from the
            // BffSwitch.
            setVarOutValue(
                systemId = "required_mark",
                value = widget.isRequired.toString(),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "disable",
                value = w.disable.toString(),
                block = bpBlock,
                vns = varNamespaceId
            )

            // The "value" output is written only when the wrapper holds a non-null value;
            // otherwise this call does not touch it.
            widget.value.value?.let{
                setVarOutValue(
                    systemId = "value",
                    value = it,
                    block = bpBlock,
                    vns = varNamespaceId
                )
            }

            setVarOutValue(
                systemId = "debounce",
                value = w.debounce.toString(),
                block = bpBlock,
                vns = varNamespaceId
            )

            // Margin and padding are written as BpsMarginPadding JSON, the same type
            // BlockUpdateProperties decodes for these inputs.
            setVarOutValue(
                systemId = "margin",
                value = json.encodeToString(w.margin.toBpsMarginPadding()),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "padding",
                value = json.encodeToString(w.padding.toBpsMarginPadding()),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "border",
                value = json.encodeToString(w.border.toBpsBorder()),
                block = bpBlock,
                vns = varNamespaceId
            )

            // Width and height are packed, each with its unit, into a single BpsSize JSON object,
            // which is the shape the update handler decodes.
            setVarOutValue(
                systemId = "size",
                value = json.encodeToString(BpsSize(
                    width = w.width.size,
                    widthUnit = w.width.unit.toBpsUnit(),
                    height = w.height.size,
                    heightUnit = w.height.unit.toBpsUnit()
                )),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "shadow",
                value = json.encodeToString(w.shadow.toBpsShadow()),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "background",
                value = json.encodeToString(w.background.toBpsBackground()),
                block = bpBlock,
                vns = varNamespaceId
            )

            // Visibility, loading, validate icon and validate status come from the wrapper's
            // observable state and are written with toString().
            setVarOutValue(
                systemId = "visible",
                value = widget.visible.value.toString(),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "loading",
                value = widget.loading.value.toString(),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "validate_icon",
                value = widget.validateIcon.value.toString(),
                block = bpBlock,
                vns = varNamespaceId
            )

            setVarOutValue(
                systemId = "validate_status",
                value = widget.validateStatus.value.toString(),
                block = bpBlock,
                vns = varNamespaceId
            )
            // The stored message is cast to String?, so a null message passes through as null.
            setVarOutValue(
                systemId = "validate_message",
                value = widget.validateMessage.value as String?,
                block = bpBlock,
                vns = varNamespaceId
            )

            // Logs the block and the switch's full state as JSON under the "LOGS" tag.
            Napier.logcat("LOGS", "Switch:${json.encodeToString(bpBlock)}, result=${json.encodeToString(w)}")

            // Makes Unit the lambda's final expression, so it does not yield the result of the log
            // call.
            Unit
        }
        // Runs even when the lambda returned early, so the blueprint still moves on to the next
        // block.
        return nextBlock(bpBlock, bp)
    }

    /**
     * Builds a BffSwitch from the inputs, with null for each missing field, and merges it into a
     * copy of the current switch. Visibility, validation state and value are set directly on the
     * wrapper's state holders.
     */
    suspend fun BlockUpdateProperties(varNamespaceId: String, bpBlock: BffBPBlock, bp: BffBP, supervisorParams: BffSupervisorParams?): BffBPBlock? {
        tryExecuteOnMain(bpBlock) {
            val id = getVarInValue(
                systemId = "id",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            ) ?: supervisorParams?.senderId ?: ""

            val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
            val widget = app.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

            val newName = getVarInValue(
                systemId = "label",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newPlaceholder = getVarInValue(
                systemId = "placeholder",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newRequired = getVarInValue(
                systemId = "required_mark",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newDisable = getVarInValue(
                systemId = "disable",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newValue = getVarInValue(
                systemId = "value",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newMargin = getVarInValue(
                systemId = "margin",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newPadding = getVarInValue(
                systemId = "padding",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newBorder = getVarInValue(
                systemId = "border",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newSize = json.decodeFromString<BpsSize>(getVarInValue(
                systemId = "size",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            ) ?: "{}")

            // A missing size or shadow input is decoded from "{}", so the widget gets those types'
            // defaults; a missing background is skipped. Text that is not valid JSON for the type
            // makes decodeFromString throw.
            val newShadow = json.decodeFromString<BpsShadow>(getVarInValue(
                systemId = "shadow",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            ) ?: "{}")

            val newBackground = getVarInValue(
                systemId = "background",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )?.let { json.decodeFromString<BpsBackground>(it) }

            val newDebounce = getVarInValue(
                systemId = "debounce",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            val newHelperText = getVarInValue(
                systemId = "helper_text",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )

            // A field is null when its input is missing or cannot be parsed. toBooleanStrictOrNull
            // accepts only the exact texts "true" or "false", and toIntOrNull accepts only integer
            // text, so "yes" or "1.5" give null. Margin, padding and border are decoded only when
            // present; invalid JSON for them throws.
            val resultWidget = BffSwitch(
                _width = newSize.toBffWidthSize(),
                _height = newSize.toBffHeightSize(),
                _required = newRequired?.toBooleanStrictOrNull(),
                _disable = newDisable?.toBooleanStrictOrNull(),
                _margin = newMargin?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
                _padding = newPadding?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
                _border = newBorder?.let { json.decodeFromString<BpsBorder>(it).toBffBorder() },
                _shadow = newShadow.toBffShadow(),
                _background = newBackground?.toBffBackground(),
                _debounce = newDebounce?.toIntOrNull(),
                _value = newValue,
                _label = newName,
                _placeholder = newPlaceholder,
                _helperText = newHelperText
            )

            // A missing "visible" input, or any text other than exactly "true" or "false", leaves
            // the widget's visibility unchanged.
            val newVisible = getVarInValue(
                systemId = "visible",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )
            newVisible?.toBooleanStrictOrNull()?.let { widget.visible.value = it }

            val newValidateIcon = getVarInValue(
                systemId = "validate_icon",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )
            // Uses the same strict parse as visibility, so "TRUE" or "1" leaves the icon flag
            // unchanged.
            newValidateIcon?.toBooleanStrictOrNull()?.let { widget.validateIcon.value = it }

            val newValidateStatus = getVarInValue(
                systemId = "validate_status",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )
            // Chooses the status whose jsonName exactly equals the input. A missing input or one
            // that matches no entry leaves the status unchanged.
            BpsInputValidateStatus.values().firstOrNull { it.jsonName == newValidateStatus }?.let {
                widget.validateStatus.value = it
            }

            val newValidateMessage = getVarInValue(
                systemId = "validate_message",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )
            // Any non-null text, including an empty one, replaces the current validation message.
            newValidateMessage?.let { validateMessage ->
                widget.validateMessage.value = validateMessage
            }

            // Reads the same "value" input again and writes it to the wrapper's value state. The
            // same text is also passed as _value in resultWidget.
            val latestValue = getVarInValue(
                systemId = "value",
                block = bpBlock,
                bp = bp,
                vns = varNamespaceId
            )
            latestValue?.let { value ->
                widget.value.value = value
            }
            // Logs the block and the partial widget built from the inputs, before any merging.
            Napier.logcat("LOGS", "Switch:${json.encodeToString(bpBlock)}, widget=${json.encodeToString(resultWidget)}")
            // The merge works on a copy rather than the stored instance, and the copy is then
            // assigned back, so widget.widget receives a new object.
            val myWidget =  (widget.widget.value as BffSwitch).copy()
            myWidget.mergeAll(widget = resultWidget)
            widget.widget.value = myWidget
            // Refresh the widget's timestamp after the update
            widget.currentTime.value = System.currentTimeMillis()
        }
        // Returns the next block whether or not the widget was found and updated.
        return nextBlock(bpBlock, bp)
    }
}
