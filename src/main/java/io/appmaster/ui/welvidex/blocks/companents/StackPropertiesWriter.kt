/*
 * Copies a stack widget's current properties into a block's output variables. The widget is found
 * the same way StackPropertiesReader finds it, and the writer returns early when nothing matches.
 * Stack attributes are converted back to Bps types and written as JSON text, while the boolean
 * stack properties and the widget's flags are written with toString.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.attribute.BffHorizontalAlign
import io.appmaster.sdk.entity.widget.attribute.BffVerticalAlign
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString

class StackPropertiesWriter(
    private val block: BffBPBlock,
    private val bp: BffBP,
    private val namespaceId: String,
    private val supervisorParams: BffSupervisorParams?
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val widgetKey = getVarInValue("id", block, bp, namespaceId) ?: supervisorParams?.senderId ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetKey) ?: return
        // Throws ClassCastException when the key names a widget that is not a BffStack.
        val stack = widget.widget.value as BffStack

        // The direction output is the JSON encoding of the converted value, not its Kotlin name.
        setVarOutValue(
            "direction",
            json.encodeToString(stack.direction.toBpsStackDirection()),
            block,
            namespaceId
        )

        // run makes BffVerticalAlign the receiver so toBpsVerticalAlign can resolve in its scope;
        // the horizontal alignment below is resolved the same way through BffHorizontalAlign.
        setVarOutValue(
            "vertical_alignment",
            json.encodeToString(BffVerticalAlign.run { stack.verticalAlign.toBpsVerticalAlign() }),
            block,
            namespaceId
        )

        setVarOutValue(
            "horizontal_alignment",
            json.encodeToString(BffHorizontalAlign.run { stack.horizontalAlign.toBpsHorizontalAlign() }),
            block,
            namespaceId
        )

        // Margin and padding both go through toBpsMarginPadding and are written as JSON objects.
        setVarOutValue(
            "margin",
            json.encodeToString(stack.margin.toBpsMarginPadding()),
            block,
            namespaceId
        )

        setVarOutValue(
            "padding",
            json.encodeToString(stack.padding.toBpsMarginPadding()),
            block,
            namespaceId
        )

        setVarOutValue(
            "border",
            json.encodeToString(stack.border.toBpsBorder()),
            block,
            namespaceId
        )

        // Booleans are written as plain "true" or "false", which the reader's
        // toBooleanStrictOrNull parses back.
        setVarOutValue(
            "clickable",
            stack.clickable.toString(),
            block,
            namespaceId
        )

        setVarOutValue(
            "scrollable",
            stack.scrollable.toString(),
            block,
            namespaceId
        )

        // One size output holds both dimensions: BpsSize takes width size, width unit, height size
        // and height unit in that order, with each unit converted by toBpsUnit.
        setVarOutValue(
            "size",
            json.encodeToString(
                BpsSize(
                    stack.width.size,
                    stack.width.unit.toBpsUnit(),
                    stack.height.size,
                    stack.height.unit.toBpsUnit()
                )
            ),
            block,
            namespaceId
        )

        setVarOutValue(
            "shadow",
            json.encodeToString(stack.shadow.toBpsShadow()),
            block,
            namespaceId
        )

        setVarOutValue(
            "background",
            json.encodeToString(stack.background.toBpsBackground()),
            block,
            namespaceId
        )

        // BffWidget properties
        setVarOutValue(
            "visible",
            widget.visible.value.toString(),
            block,
            namespaceId
        )

        // Like visible above, loading and enabled are read from the widget's own state holders,
        // not from the stack.
        setVarOutValue(
            "loading",
            widget.loading.value.toString(),
            block,
            namespaceId
        )

        setVarOutValue(
            "enabled",
            widget.enabled.value.toString(),
            block,
            namespaceId
        )

        // Only the key and function name are logged, not the values written.
        Napier.logcat("LOGS", "Container:$widgetKey, ${block.funcName}")
    }
}
