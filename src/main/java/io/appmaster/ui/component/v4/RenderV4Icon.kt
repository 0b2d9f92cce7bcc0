/*
 * Draws an icon widget inside an animated visibility wrapper. It subscribes to the widget's state
 * through the view model, then reads the current widget, visibility and reload values from that
 * subscription. It draws the icon content centered in a background box. Nothing is drawn while the
 * subscription is null.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize

import io.appmaster.sdk.entity.v4.widget.V4Icon
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4

@Composable
fun RenderIcon(renderData: V4RenderData) {
    // Keyed on renderData, so a new subscription is made only when a different render data object
    // arrives, and recompositions with the same object reuse it.
    val value = remember(renderData) {
        renderData.viewModel.subscribeWidgetV4(
            widgetKey = renderData.widgetKey,
            widgetWrapper = renderData.widgetWrapper,
            data = renderData
        )
    }
    value?.let {
        val state = remember(renderData) { value.widget }
        // The cast throws if the subscribed widget holds anything other than a V4Icon.
        val widget = state.value as V4Icon
        // Delegated read of the reload state, so any change to it recomposes this function and
        // reaches the box.
        val reload by remember(value) { value.reload }
        val localModifier = renderData.v4Modifier(mainModifier = renderData.mainModifier, widget = widget)
        // Enter and exit use the same stiff spring, and the expand and shrink parts settle once
        // within 64 by 64 pixels of their target.
        AnimatedVisibility(
            modifier = renderData.mainModifier,
            visible = value.visible.value,
            enter = fadeIn(animationSpec = spring(stiffness = 10000f)) +
                expandIn(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
            exit = shrinkOut(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
                fadeOut(animationSpec = spring(stiffness = 10000f)),
        ) {
            V4BackgroundBox(
                background = widget.getBackground(),
                backgroundColor = widget.getBackgroundColor(),
                colorTools = renderData.colorTools,
                widgetKey = renderData.widgetKey,
                viewModel = renderData.viewModel,
                modifier = localModifier,
                contentModifier = renderData.baseModifier(Modifier, widget),
                reload = reload, contentAlignment = Alignment.Center,
            ) {
                // IconContent returns a composable function of the box scope, which is invoked
                // here in place with the current composer.
                IconContent(widget, renderData)(this, currentComposer, 0)
            }
        }
    }
}
