/*
 * Renders a V4 dropdown widget in Compose. RenderV4Dropdown subscribes to the widget through the
 * view model, shows or hides it with an animation driven by its visible flag, and draws a
 * clickable background box whose content comes from V4DropdownMenuContent. RenderDropdownItem
 * draws one option row with an optional divider, icon and single-line label, and wires the
 * option's tap and long-tap actions unless the option is disabled.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package io.appmaster.ui.component.v4

import app.render.lambda.OptionTapAction as OptionClickAction
import app.render.lambda.OptionLongTapAction as OptionLongClickAction
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeWidgetV4
import appdata.addSpacer

@Composable
fun V4RenderData.RenderV4Dropdown() {
    // Keyed on this render data, so the subscription is made once per data instance and is made
    // again only when that instance changes; a null result draws nothing.
    val widgetRender = remember(this) {
        viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this)
    }
    widgetRender?.let {
        val widgetState = remember(this) { widgetRender.widget }
        // These as casts throw ClassCastException if the widget is not a V4Dropdown or visible is
        // not a Boolean, so the subscription must supply those types.
        val widget = widgetState.value as V4Dropdown
        val widgetData = widgetRender.widgetData
        val compositionStateKey = remember(widgetRender) { widgetRender.reload }
        val visible = widgetRender.visible.value as Boolean
        // Both transitions use a high-stiffness spring; the size part stops once it is within 64
        // by 64 pixels of its target, so expanding and shrinking end without settling the last
        // pixels.
        val enterAnimation = fadeIn(
            animationSpec = spring(stiffness = Spring.StiffnessHigh)
        ) + expandIn(
            animationSpec = spring(
                stiffness = Spring.StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        )

        val exitAnimation = shrinkOut(
            animationSpec = spring(
                stiffness = Spring.StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ) + fadeOut(
            animationSpec = spring(stiffness = Spring.StiffnessHigh)
        )
        AnimatedVisibility(visible = visible, modifier = mainModifier, enter = enterAnimation, exit = exitAnimation) {
            val backgroundTokens = widget.getBackground()
            val backgroundColor = widget.getBackgroundColor()
            // A tap anywhere on the background runs ToggleExpandedAction with the subscription,
            // and a long press runs LongTapAction; both receive this render data from the outer
            // receiver.
            val backgroundModifier = baseModifier(mainModifier, widget).combinedClickable(
                onLongClick = LongTapAction(this@RenderV4Dropdown),
                onClick = ToggleExpandedAction(widgetRender, this@RenderV4Dropdown)
            )

            // A missing parent width or height is passed in the size as -1.
            V4BackgroundBox(
                background = backgroundTokens,
                backgroundColor = backgroundColor,
                colorTools = colorTools,
                widgetKey = widgetKey,
                viewModel = viewModel,
                modifier = backgroundModifier,
                size = IntSize(parentWidth ?: -1, parentHeight ?: -1),
                contentAlignment = Alignment.Center,
                fillsKey = compositionStateKey.value,
            ) {
                V4DropdownMenuContent(widgetData, widget, widgetRender, this@RenderV4Dropdown).run { invoke() }
            }

        }
    }
}

@Composable
internal fun V4RenderData.RenderDropdownItem(
    dropdown: V4Dropdown,
    option: V4Option,
    model: BffViewModel,
    tools: ColorTools,
    wrapper: V4WidgetWrapper,
    state: MutableState<Boolean>,
    showIcon: Boolean = true
) {
    // Hidden options draw nothing, not even their divider.
    if (option.visible) {
        if (option.divided) {
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
        }
        // Disabled options are not clickable
        val itemModifier = Modifier.fillMaxWidth().height(48.dp).then(
            if (option.disabled) Modifier
            else Modifier.combinedClickable(
                onLongClick = OptionLongClickAction(model, wrapper, this, option),
                onClick = OptionClickAction(state, model, wrapper, this, option)
            )
        )
        // Full-width row of fixed 48 dp height; innerIndent pads both ends equally, e.g. an indent
        // of 12 gives 12 dp before the icon and 12 dp after the label.
        Row(modifier = itemModifier, verticalAlignment = Alignment.CenterVertically) {
            Spacer(Modifier.width(dropdown.innerIndent.dp))
            if (showIcon) {
                // Disabled options are drawn in grey
                FontAwesomeIconComponent(
                    option.icon,
                    Modifier,
                    20,
                    if (option.disabled) "#BBBBBB" else option.labelColor,
                    tools
                )
                // The iconSpace gap is added only when the icon is shown.
                addSpacer(dropdown.iconSpace.toFloat(), Modifier)
            }
            // Every option shares the dropdown font's transform, alignment and style; only the
            // colour varies, using the option's label colour or #BBBBBB when disabled, matching
            // the icon.
            val label = dropdown.getFont().transform(option.label)
            val alignment = dropdown.getFont().textAlign()
            val style = dropdown.getFont().textStyle(tools, if (!option.disabled) option.labelColor else "#BBBBBB")
            Text(
                text = label,
                modifier = Modifier,
                textAlign = alignment,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = style
            )
            Spacer(Modifier.width(dropdown.innerIndent.dp))
        }
    }
}
