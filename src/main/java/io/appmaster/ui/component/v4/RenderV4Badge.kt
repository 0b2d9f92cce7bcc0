/*
 * Draws a badge widget inside a background box that animates in and out as its visibility changes.
 * The widget is subscribed through the view model once per render data. If that subscription
 * returns null, nothing is drawn.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.v4.widget.V4Badge
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding

@Composable
fun V4RenderData.RenderV4Badge() {
    val renderData = this
    // Keyed on renderData, so new render data resubscribes, while recomposition reuses the same
    // wrapper.
    val wrapper = remember(renderData) {
        renderData.viewModel.subscribeWidgetV4(renderData.widgetKey, renderData.widgetWrapper, renderData)
    } ?: return
    // Only the state holder is remembered; reading .value on every composition lets widget updates
    // recompose. The cast throws if the widget is not a V4Badge.
    val badge = remember(renderData) { wrapper.widget }.value as V4Badge
    val reload = remember(wrapper) { wrapper.reload }
    val visible = wrapper.visible.value

    // Stiffness 10000 makes transitions almost instant, and the 64x64 threshold ends the size
    // animation once it is within 64 pixels each way.
    val enter = fadeIn(spring(stiffness = 10000f)) +
        expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64)))
    val exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
        fadeOut(spring(stiffness = 10000f))

    AnimatedVisibility(visible = visible, modifier = renderData.mainModifier, enter = enter, exit = exit) {
        V4BackgroundBox(
            background = badge.getBackground(),
            backgroundColor = badge.getBackgroundColor(),
            colorTools = renderData.colorTools,
            widgetKey = renderData.widgetKey,
            viewModel = renderData.viewModel,
            modifier = renderData.baseModifier(Modifier, badge).bffPadding(renderData.parentPadding, margin = badge.getMargin()),
            contentModifier = renderData.baseModifier(Modifier, badge),
            reload = reload.value,
            contentAlignment = Alignment.CenterStart
        ) {
            // V4BadgeContent returns a function that is applied to the box's own scope.
            V4BadgeContent(badge, renderData)(this)
        }
    }
}
