/*
 * Renders an icon widget: it subscribes once per render data to the widget's state and, when a
 * state exists, shows the icon inside a padded, clickable background box that animates in and out.
 * Visibility comes from the state's visible flag, and the state's reload value is passed to the
 * box on each recomposition.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffClickable
import io.appmaster.ui.util.bffPadding

@Composable
public fun WidgetRenderData.RenderIcon(): Unit {
    // The subscription is keyed on the receiver, so recompositions with the same render data reuse
    // it and a new WidgetRenderData instance subscribes again.
    val widgetState =
        remember(this) {
            viewModel.subscribeWidget3(
                widgetKey = widgetKey,
                widgetWrapper = widgetWrapper,
                renderData = this,
            )
        }
    // If subscribeWidget3 returns null, nothing is emitted.
    if (widgetState != null) {
        // The state holder is cached but its value is read on every composition, so updates reach
        // the UI; the cast throws if the value is not a BffIcon.
        val widget = remember(this) { widgetState.widget }.value as BffIcon
        val reload = remember(widgetState) { widgetState.reload }
        // The expand and shrink springs treat the size as settled once it is within 64 by 64
        // pixels of its target.
        AnimatedVisibility(
            visible = widgetState.visible.value,
            enter = fadeIn(
                animationSpec = spring(stiffness = Spring.StiffnessHigh)
            ) + expandIn(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64)
                )
            ),
            exit = shrinkOut(
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh,
                    visibilityThreshold = IntSize(64, 64)
                )
            ) + fadeOut(
                animationSpec = spring(stiffness = Spring.StiffnessHigh)
            )
        ) {
            BffBackgroundBox(
                background = widget.background,
                colorTools = colorTools,
                widgetKey = widgetKey,
                viewModel = viewModel,
                modifier = Modifier
                    .wrapContentSize()
                    .bffPadding(parentPadding = parentPadding, margin = widget.margin)
                    .bffClickable(
                        widgetWrapper = widgetWrapper,
                        viewModel = viewModel,
                        isClickable = widget.clickable,
                        itemId = bpsWidgetKey,
                        itemParams = defaultItemParams()
                    ),
                contentModifier = Modifier.wrapContentSize(),
                reload = reload.value,
            ) {
                // BffIconContent returns a function, which is invoked at once with the content
                // lambda's receiver.
                BffIconContent(
                    icon = widget,
                    renderData = this@RenderIcon,
                )(this)
            }
        }
    }
}
