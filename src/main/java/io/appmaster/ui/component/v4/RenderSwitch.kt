/*
 * Renders a form-bound switch widget in Compose and keeps it in step with the form state exposed
 * through the view model. The subscription supplies the widget settings plus observable value,
 * visibility and reload states, so any change to them recomposes this function. Modifiers are
 * layered: an outer box takes margin and shadow, a background box takes the dashed border, the
 * corner clip and a measured size, and an inner column and row hold the label and the switch.
 * Toggling is passed to CheckedChangeHandler.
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
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Switch
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.V4Switch
import io.appmaster.ui.util.V4SwitchDefaults
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.appmaster.ui.util.v4Shadow
import kotlin.math.roundToInt

// A V4 switch with an optional label on its left or right side. The switch is checked when
// the form value parses as "true".
@Composable
fun V4RenderData.RenderSwitch() {
    // Keyed on the render data, so the subscription is made once per instance rather than on every
    // recomposition. If subscribeFormWidgetV4 returns null, the elvis return means nothing is
    // emitted at all.
    val bffForm = remember(this) {
        viewModel.subscribeFormWidgetV4(
            widgetKey = widgetWrapper.key,
            widgetWrapper = widgetWrapper,
            data = this,
        )
    } ?: return
    // Only the state holder is remembered; its value is read on each composition, so updated
    // widget settings still reach the UI. Any widget that is not a V4Switch fails this cast with a
    // ClassCastException.
    val switch = remember(this) { bffForm.widget }.value as V4Switch
    // Reading these delegated states during composition subscribes the function, so a new form
    // value or a visibility change triggers recomposition.
    val value by remember(bffForm) { bffForm.value }
    val visible by remember(this) { bffForm.visible }
    // Raw pixel density, used both for the px to dp conversion of the measured size and for
    // drawing the shadow.
    val density = LocalContext.current.resources.displayMetrics.density

    // Starts at -1 x -1 and is not keyed, so it survives recomposition. It only changes once the
    // size callback below has run.
    val containerSize = remember { mutableStateOf(IntSize(-1, -1)) }
    // Recomputed only when switch.background changes, not on every recomposition.
    val backgroundEmpty = remember(switch.background) { switch.getBackground().isEmpty() }
    val reload by remember(bffForm) { bffForm.reload }

    // The same base settings reach this modifier chain, the content modifier and the row, and this
    // chain is also the start of the container modifier.
    val root = Modifier.baseModifier(switch)
        .v4DashedBorder(switch, ColorTools.FallbackColor.PRIMARY, colorTools)
        .v4Clip(switch.getRadius())

    // The size listener is attached only when there is a background. With an empty background the
    // size stays at -1 x -1. For example, 301 px at density 2.0 gives 150.5, and roundToInt makes
    // that 151 dp.
    val containerModifier = root.then(
        if (!backgroundEmpty) {
            // The measured size is converted from px to dp for the background box.
            val onSizeChanged = remember(density) {
                { size: IntSize ->
                    containerSize.value = IntSize(
                        if (size.width == 0) 0 else (size.width / density).roundToInt(),
                        if (size.height != 0) (size.height / density).roundToInt() else 0,
                    )
                }
            }
            // The lambda is remembered per density, so the modifier is not handed a new callback
            // on every recomposition.
            Modifier.onSizeChanged(onSizeChanged)
        } else Modifier
    )

    // Margin and shadow sit on the outer box, outside the clipped background.
    val outsideModifier = mainModifier
        .bffPadding(parentPadding, margin = switch.getMargin())
        .then(if (switch.getShadow().isNotEmpty()) Modifier.v4Shadow(switch.getShadow(), colorTools, density, switch.getRadius()) else Modifier)

    // When this is hidden nothing is laid out, but the subscription and the remembered states stay
    // alive, so showing it again needs no new subscription.
    if (visible) {
        Box(
            modifier = outsideModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            V4BackgroundBox(
                background = switch.getBackground(),
                backgroundColor = switch.getBackgroundColor(),
                colorTools = colorTools,
                widgetKey = widgetWrapper.key,
                viewModel = viewModel,
                modifier = containerModifier,
                contentModifier = Modifier.baseModifier(switch),
                size = containerSize.value,
                reload = reload,
            ) {
                // Padding plus a 3dp inset that leaves room for the second rim of a double border.
                Column(
                    modifier = Modifier.bffPadding(padding = switch.getPadding())
                        .then(if (switch.getBorder().style.isDoubleBorder) Modifier.padding(3.dp) else Modifier),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.baseModifier(switch),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The label is built once and placed on whichever side labelPosition picks.
                        val labelContent: @Composable () -> Unit = {
                            SwitchLabelContent(switchWidget = switch, rowScope = this@Row, renderData = this@RenderSwitch)()
                        }
                        // isLeft and isRight are checked separately, so if neither is set no label
                        // and no indent spacer are drawn.
                        if (switch.labelPosition.isLeft) {
                            labelContent()
                            // The indent spacer only appears next to a label and always sits
                            // between the label and the switch.
                            Spacer(modifier = Modifier.width(switch.indent.dp))
                        }
                        // Both thumb colors come from the same thumbColor, so only the track and
                        // the icon change color between the checked and unchecked states.
                        V4Switch(
                            checked = value.toBoolean(),
                            onCheckedChange = CheckedChangeHandler(this@RenderSwitch),
                            // Colors not passed here keep the V4SwitchDefaults defaults.
                            colors = V4SwitchDefaults.colors(
                                checkedThumbColor = colorTools.getComposeColor(switch.thumbColor),
                                checkedTrackColor = colorTools.getComposeColor(switch.checkedRailColor),
                                checkedIconColor = colorTools.getComposeColor(switch.checkedIconColor),
                                uncheckedThumbColor = colorTools.getComposeColor(switch.thumbColor),
                                uncheckedTrackColor = colorTools.getComposeColor(switch.uncheckedRailColor),
                                uncheckedIconColor = colorTools.getComposeColor(switch.uncheckedIconColor),
                            ),
                            modifier = Modifier,
                            // The thumb shows different content for the checked and unchecked states.
                            thumbContent = if (value.toBoolean()) {
                                { SwitchCheckedThumbIcon(switchEnum = switch, renderData = this@RenderSwitch)() }
                            } else {
                                { SwitchThumbContent(switchWidget = switch, renderData = this@RenderSwitch)(currentComposer, 0) }
                            },
                        )
                        if (switch.labelPosition.isRight) {
                            Spacer(modifier = Modifier.width(switch.indent.dp))
                            // Mirrors the left case, with the spacer first so that the indent
                            // still separates the switch from the label.
                            labelContent()
                        }
                    }
                }
                // Second rim of the double border, inset 1dp inside the background box.
                if (switch.getBorder().style.isDoubleBorder) {
                    // It is drawn after the column, so it paints above the content. Together with
                    // the column's 3dp inset, the content stays inside this inner rim.
                    Spacer(
                        modifier = Modifier.matchParentSize().padding(1.dp)
                            .v4Border(
                                switch.getBorder().width,
                                colorTools.getComposeColor(switch.getBorder().color),
                                switch.getRadius(),
                            ),
                    )
                }
            }
        }
    }
}
