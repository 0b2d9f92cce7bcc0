/*
 * Renders a date label widget from a view-model subscription. When subscribeWidget3 returns a
 * widget, its BffDateLabel element supplies the layout modifiers, border, click handling and the
 * date text. The laid-out size is tracked in dp and passed, with the widget's reload state, to
 * BffBackgroundBox, which draws the background and hosts DateLabelContent. Showing and hiding
 * follow the widget's visible state with an animation. Nothing is drawn when the subscription
 * returns null.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.ui.app.formatTo
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.utcToLocal
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import kotlin.math.roundToInt

@Composable
fun WidgetRenderData.RenderDate() {
    val data = this

    // Subscribes once per render data object; a different data instance subscribes again.
    val widget = remember(data) {
        data.viewModel.subscribeWidget3(
            data.widgetKey,
            data.widgetWrapper,
            data
        )
    }
    if (widget != null) {
        // The holder is remembered, but its value is read on every recomposition; the cast throws
        // if the element is not a BffDateLabel.
        val element = remember(data) { widget.widget }.value as BffDateLabel
        val context = LocalContext.current

        // Pixels per dp, used by onSizeChanged below to turn the measured pixels into dp.
        val density = context.resources.displayMetrics.density
        // measured size in dp, -1 until the first layout pass
        val size = remember { mutableStateOf(IntSize(-1, -1)) }

        val reload = remember(widget) { widget.reload }


        // The chain order sets the nesting: the margin padding wraps the sized box, which carries
        // the border and click handling, and the element padding sits inside them. onSizeChanged
        // at the end reports the size inside that padding in dp; e.g. 300 px at density 2.0 gives
        // 150.
        val mod = data.mainModifier.bffPadding(
            data.parentPadding,
            margin = element.margin
        ).bffWidgetWidth(
            element.width,
            data.parentWidth ?: -1,
            data.fillWidth,
            false,
            element.margin
        ).bffWidgetHeight(
            element.height,
            data.parentHeight ?: -1,
            data.fillHeight,
            element.margin,
            false
        ).dashedBorder(
            element.border,
            fallbackColor = ColorTools.FallbackColor.PRIMARY,
            colorTools = data.colorTools
        ).bffClickable(
            data.widgetWrapper, data.viewModel, element.clickable, data.bpsWidgetKey, data.defaultItemParams()
        ).bffPadding(
            padding = element.padding
        ).onSizeChanged { i ->
            size.value = IntSize(
                if (i.width == 0) 0 else (i.width / density).roundToInt(),
                if (i.height == 0) 0 else (i.height / density).roundToInt()
            )
        }

        // Stays empty when dateStart is blank or when parsing or formatting throws.
        var valueText = ""
        try {
            val start = if (element.dateStart.isNotBlank()) {
                element.dateStart.utcToLocal()
            } else null
            val end = if (element.dateEnd.isNotBlank()) {
                element.dateEnd.utcToLocal()
            } else null
            if (start != null) {
                // A range is shown only when both ends exist and differ; an equal or blank end
                // shows just the start.
                valueText = if (start != end && end != null) {
                        start.formatTo(element.format) + " - " + end.formatTo(element.format)
                } else {
                    start.formatTo(element.format)
                }
            }
        } catch (ex: Exception) {
            // The exception is reported and the label still renders, with whatever text was set
            // before the failure.
            recordFirebaseException(ex, "DateLabel Error")
        }

        // Very stiff springs make showing and hiding almost instant; the 64 px threshold lets the
        // expand or shrink settle once it is that close to its target size.
        AnimatedVisibility(
            visible = widget.visible.value,
            enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
                spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            ),
            exit = shrinkOut(
                spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            ) + fadeOut(spring(stiffness = 10000f))
        ) {
            // contentModifier repeats only the width and height rules, without padding, border or
            // click handling, so the content is sized like the widget.
            BffBackgroundBox(
                background = element.background,
                colorTools = data.colorTools,
                widgetKey = data.widgetKey,
                viewModel = data.viewModel,
                modifier = mod,
                contentModifier = Modifier.bffWidgetWidth(
                    element.width,
                    data.parentWidth ?: -1,
                    data.fillWidth,
                    false,
                    element.margin
                ).bffWidgetHeight(
                    element.height,
                    data.parentHeight ?: -1,
                    data.fillHeight,
                    element.margin,
                    false
                ),
                size = size.value,
                reload = reload.value
            ) {
                // DateLabelContent returns a content lambda, which is invoked here with this box
                // scope.
                DateLabelContent(label = element, text = valueText, data = data)(this)
            }
        }
    }
}
