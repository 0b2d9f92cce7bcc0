/*
 * Renders a form checkbox widget in Compose by subscribing to its form state through the view
 * model, then drawing an optional shadow, a background box, the checkbox and a label on its left
 * or right. The subscription and the widget, value, visibility and reload states are remembered
 * per render data, so a new data instance subscribes again. When a background is set, the
 * container's measured size is converted to dp and passed back into the background box on the next
 * composition. A double border style adds inner padding and overlays a second border.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4Checkbox
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.CheckboxDefaults
import io.appmaster.ui.util.V4Checkbox
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.appmaster.ui.util.v4Shadow
import kotlin.math.roundToInt
import appdata.addSpacer

@Composable
fun RenderCheckBox(data: V4RenderData) {
    // Keyed on data, so recomposition with the same data reuses one subscription; a null result
    // skips the whole apply block and renders nothing.
    val formWidget: BffFormWidget? = remember(data) {
        data.viewModel.subscribeFormWidgetV4(
            data.widgetWrapper.key,
            data.widgetWrapper,
            data = data
        )
    }
    formWidget?.apply {
        // The remembered object is the state holder itself, so reading value here still picks up
        // later updates to the widget.
        val widget = remember(data) { formWidget.widget }.value as V4Checkbox
        val value = remember(data) { formWidget.value }
        val visible = remember(data) { formWidget.visible }
        val density = LocalContext.current.resources.displayMetrics.density
        // Starts at (-1, -1) until the first measurement and keeps that value when there is no
        // background. Despite the name, it holds dp after conversion. It has no key, so it
        // survives a change of data.
        var sizePx = remember { mutableStateOf(IntSize(-1, -1)) }
        // Keyed on the background property alone, so only a change to that property recomputes the
        // check.
        val isBackgroundEmpty = remember(widget.background) { widget.getBackground().isEmpty() }
        val reload = remember(formWidget) { formWidget.reload }
        val bg = data.baseModifier(
            Modifier,
            widget = widget
        ).v4DashedBorder(widget, ColorTools.FallbackColor.PRIMARY, data.colorTools).v4Clip(widget.getRadius())
        // The measured size (in dp) is only tracked when there is a background to draw
        val modifier = bg.then(
            if (!isBackgroundEmpty) {
                // Remembered per density so onSizeChanged gets the same callback across
                // recompositions. For example, 300 px wide at density 2.5 gives 120 dp, 101 px
                // high at density 2.0 gives 51 after rounding, and a zero edge stays zero.
                val custom = remember(density) {
                    { it: IntSize ->
                        sizePx.value = IntSize(
                            if (it.width == 0) 0 else (it.width / density).roundToInt(),
                            if (it.height != 0) (it.height / density).roundToInt() else 0
                        )
                    }
                }
                Modifier.onSizeChanged(custom)
            } else Modifier
        )
        // A hidden widget draws nothing but keeps its subscription, so it can reappear when
        // visibility changes.
        if (visible.value) {
            // The margin is applied relative to the parent's padding, and the shadow is added only
            // when the widget's shadow is non-empty, using the same radius as the clip.
            Box(
                modifier = data.mainModifier.bffPadding(parentPadding = data.parentPadding, margin = widget.getMargin())
                    .then(
                        if (widget.getShadow().isNotEmpty()) Modifier.v4Shadow(
                            widget.getShadow(),
                            data.colorTools,
                            density,
                            widget.getRadius()
                        ) else Modifier
                    ), contentAlignment = Alignment.TopStart
            ) {
                // Receives the measured dp size from the size callback and the reload state
                // converted to Long.
                V4BackgroundBox(
                    widget.getBackground(),
                    widget.getBackgroundColor(),
                    data.colorTools,
                    widgetKey = data.widgetWrapper.key,
                    viewModel = data.viewModel,
                    modifier = modifier,
                    contentModifier = data.baseModifier(Modifier, widget),
                    size = sizePx.value,
                    reload = reload.value.toLong()
                ) {
                    // The extra 3 dp for a double border leaves room for the overlay border, which
                    // is inset 1 dp below.
                    Column(
                        modifier = Modifier.bffPadding(padding = widget.getPadding()).then(
                            if (widget.getBorder().style.isDoubleBorder) Modifier.padding(3.dp) else Modifier
                        ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = data.baseModifier(Modifier, widget = widget),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A left label comes before the checkbox, then a gap of the widget's
                            // indent.
                            if (widget.labelPosition.isLeft) {
                                CheckBoxLabelContent(widget = widget, rowScope = this, renderData = data)
                                addSpacer(widget.indent.toFloat(), Modifier)
                            }
                            val checked: Boolean = value.value.toBoolean()
                            val checkboxColors = CheckboxDefaults.colors(
                                checkedColor = data.colorTools.getComposeColor(widget.checkedColor),
                                checkmarkColor = data.colorTools.getComposeColor(widget.checkmarkColor),
                                uncheckedColor = data.colorTools.getComposeColor(widget.uncheckedColor),
                                checkedBorderColor = data.colorTools.getComposeColor(widget.checkedBorder)
                            )
                            // The change handler is built from the render data on every
                            // recomposition.
                            V4Checkbox(
                                checked = checked,
                                widget = widget,
                                onCheckedChange = CheckedChangeHandler(data),
                                modifier = Modifier,
                                colors = checkboxColors
                            )
                            if (widget.labelPosition.isRight) {
                                // A right label gets the same indent gap, placed between the
                                // checkbox and the label.
                                Spacer(Modifier.width(widget.indent.dp))
                                CheckBoxLabelContent(widget = widget, rowScope = this, renderData = data)
                            }
                        }
                    }
                    // Drawn after the column, so this border sits on top of the content and fills
                    // the background box minus a 1 dp inset.
                    if (widget.getBorder().style.isDoubleBorder) {
                        Spacer(
                            modifier = Modifier.matchParentSize()
                                .padding(1.dp)
                                .v4Border(
                                    widget.getBorder().width,
                                    data.colorTools.getComposeColor(widget.getBorder().color),
                                    widget.getRadius()
                                )
                        )
                    }
                }
            }
        }
    }
}
