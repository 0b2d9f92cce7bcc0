/*
 * Applies a block's input variables to a stack widget. Each input arrives as text or null: JSON
 * inputs are decoded into Bps types and converted to Bff attributes, alignment and direction
 * inputs are matched by jsonName, and flags are parsed as strict booleans. The results form a
 * partial BffStack that is merged into a copy of the current stack and assigned back, while
 * visible, loading and enabled are set directly on the widget.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsContainerDirection
import io.appmaster.sdk.entity.bps.companents.BpsHorizontalAlign
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsVerticalAlign
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Runs as a suspending action and holds the block, process, namespace and supervisor parameters
 * that getVarInValue and the widget lookup need.
 */
class StackPropertiesReader(
    private val block: BffBPBlock,
    private val bp: BffBP,
    private val namespaceId: String,
    private val supervisorParams: BffSupervisorParams?
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // The widget key comes from the "id" input, then the supervisor's senderId, then an empty
        // key, so a block with no id acts on the widget that sent the event.
        val widgetKey = getVarInValue("id", block, bp, namespaceId) ?: supervisorParams?.senderId ?: ""
        // Returns without changing anything when CoreApplication.INSTANCE is null or no widget
        // matches the key.
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return

        // An unset input yields null here, which leaves the matching newStack field null.
        val direction = getVarInValue("direction", block, bp, namespaceId)
        val verticalAlign = getVarInValue("vertical_alignment", block, bp, namespaceId)
        val horizontalAlign = getVarInValue("horizontal_alignment", block, bp, namespaceId)
        val margin = getVarInValue("margin", block, bp, namespaceId)
        val padding = getVarInValue("padding", block, bp, namespaceId)
        val border = getVarInValue("border", block, bp, namespaceId)
        val clickable = getVarInValue("clickable", block, bp, namespaceId)
        val scrollable = getVarInValue("scrollable", block, bp, namespaceId)
        val size = getVarInValue("size", block, bp, namespaceId)
        val shadow = getVarInValue("shadow", block, bp, namespaceId)
        val background = getVarInValue("background", block, bp, namespaceId)

        // BffWidget properties
        val visible = getVarInValue("visible", block, bp, namespaceId)
        val loading = getVarInValue("loading", block, bp, namespaceId)
        val enabled = getVarInValue("enabled", block, bp, namespaceId)


        // An absent size or shadow is decoded from "{}", giving an object built from the class
        // defaults instead of null; an absent background stays null. Text that is not valid JSON
        // makes decodeFromString throw.
        val bpsSize = json.decodeFromString<BpsSize>(size ?: "{}")
        val bpsShadow = json.decodeFromString<BpsShadow>(shadow ?: "{}")
        val bpsBackground = background?.let { json.decodeFromString<BpsBackground>(it) }

        // Enum fields need an exact jsonName match, so unknown text gives null. Boolean fields
        // accept only exactly "true" or "false", so "True" or "1" also give null. Invalid JSON in
        // margin, padding or border throws from decodeFromString.
        val newStack = BffStack(
            _width = bpsSize.toBffWidthSize(),
            _height = bpsSize.toBffHeightSize(),
            _margin = margin?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
            _padding = padding?.let { json.decodeFromString<BpsMarginPadding>(it).toList() },
            _border = border?.let { json.decodeFromString<BpsBorder>(it).toBffBorder() },
            _direction = BpsContainerDirection.values().find { it.jsonName == direction }?.toBffStackDirection(),
            _verticalAlign = BpsVerticalAlign.values().find { it.jsonName == verticalAlign }?.toBffVerticalAlign(),
            _horizontalAlign = BpsHorizontalAlign.values().find { it.jsonName == horizontalAlign }?.toBffHorizontalAlign(),
            _clickable = clickable?.toBooleanStrictOrNull(),
            _scrollable = scrollable?.toBooleanStrictOrNull(),
            _shadow = bpsShadow.toBffShadow(),
            _background = bpsBackground?.toBffBackground(),
        )
        // Each flag changes only when its input parses as a strict boolean; otherwise the widget
        // keeps its current value.
        visible?.toBooleanStrictOrNull()?.let { widget.visible.value = it }
        loading?.toBooleanStrictOrNull()?.let { widget.loading.value = it }
        enabled?.toBooleanStrictOrNull()?.let { widget.enabled.value = it }

        // newStack is encoded to JSON only for this log line.
        Napier.logcat("LOGS", "Container, ${block.funcName}, widget=${json.encodeToString(newStack)}")

        // The cast throws ClassCastException if the key names a widget that is not a BffStack. The
        // merge works on the copy, and the assignment below replaces the held stack.
        val oldStack = (widget.widget.value as BffStack).copy()
        oldStack.mergeAll(newStack)
        widget.widget.value = oldStack
        // currentTime is stamped after every update, even when newStack carries no values.
        widget.currentTime.value = System.currentTimeMillis()
    }
}
