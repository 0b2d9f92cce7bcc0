/*
 * Renders a tabs widget from view-model state and provides a bottom indicator bar that slides
 * between tabs. RenderV4Tabs subscribes to the widget, shows or hides it with a spring animation,
 * wraps it in a background box, and passes the record, the widget and itself to TabsPagerContent.
 * TabIndicator draws the bar, while v4TabIndicatorOffset sizes and places it from a TabPosition
 * using the shared tabRowIndicatorSpec.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding

@Composable
fun V4RenderData.RenderV4Tabs() {
    // The subscription is remembered per render data, and a null subscription composes nothing for
    // this widget.
    val bff = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) } ?: return
    // The value is read on every recomposition, and a widget that is not a V4Tabs makes the cast
    // throw.
    val widget = remember(this) { bff.widget }.value as V4Tabs
    val record = bff.widgetData
    val reload = remember(bff) { bff.reload }

    // Stiffness 10000 makes show and hide nearly instant, and the 64 by 64 threshold lets the size
    // spring stop once it is within 64 pixels of its target.
    AnimatedVisibility(
        modifier = mainModifier,
        enter = fadeIn(animationSpec = spring(stiffness = 10000f)) + expandIn(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
        exit = shrinkOut(animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) + fadeOut(animationSpec = spring(stiffness = 10000f)),
        visible = bff.visible.value,
    ) {
        val backgroundData = widget.getBackground()
        val backgroundColor = widget.getBackgroundColor()

        // Only the first modifier adds parent padding and the widget margin, while the second
        // carries just the base modifier.
        V4BackgroundBox(backgroundData, backgroundColor, colorTools, widgetKey, viewModel, Modifier.baseModifier(widget).bffPadding(parentPadding, margin = widget.getMargin()), Modifier.baseModifier(widget), alignment = Alignment.Center, fillsKey = reload.value) {
            TabsPagerContent(record, widget, this@RenderV4Tabs)(this)
        }
    }

}

/**
 * The tween runs 250 ms with no delay and is used for both width and offset, so both reach the new
 * tab together.
 */
private val tabRowIndicatorSpec: TweenSpec<Dp> = tween(250, 0, FastOutSlowInEasing)

@Composable
fun TabIndicator(
    modifier: Modifier = Modifier,
    height: Dp = 3.dp,
    color: Color = Color.Yellow
) {
    // The caller's modifier comes first, so its width and offset decide where the bar sits.
    Box(
        modifier
            .height(height)
            .background(color = color)
    )
}

// Animates the indicator's width and horizontal offset towards the current tab.
fun Modifier.v4TabIndicatorOffset(
    currentTabPosition: TabPosition,
    width: Dp? = null
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "tabIndicatorOffset"
        value = currentTabPosition
    }
) {
    // Width and left edge each animate from their current value toward the selected tab's bounds.
    val currentTabWidth = animateDpAsState(
        targetValue = currentTabPosition.width,
        animationSpec = tabRowIndicatorSpec, label = ""
    )
    val indicatorOffset = animateDpAsState(
        targetValue = currentTabPosition.left,
        animationSpec = tabRowIndicatorSpec, label = ""
    )
    // The bar spans the row, is pinned bottom-left, then is shifted by the remembered provider,
    // and an explicit width replaces the animated tab width.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(remember(indicatorOffset, width, currentTabWidth) { MenuOffsetProvider(width, indicatorOffset, currentTabWidth) })
        .width(width ?: currentTabWidth.value)
}
