/*
 * Draws a video player widget in Compose. It subscribes to the widget's state through the view
 * model and gets the player's width in pixels. It then sets the height in proportion to that width
 * and hosts a native player view inside an AnimatedVisibility that follows the state's visible
 * flag. Nothing is drawn when the subscription returns null.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetWidth

@Composable
fun WidgetRenderData.RenderVideoPlayer() {
    val renderData = this
    val viewModel = renderData.viewModel
    val widgetWrapper = renderData.widgetWrapper
    val widgetKey = renderData.widgetKey

    // Keyed on renderData, so the subscription is made once per renderData instead of on every
    // recomposition. A null result ends this composable early through the elvis return.
    val widgetState = remember(renderData) {
        viewModel.subscribeWidget3(
            widgetKey,
            widgetWrapper,
            renderData
        )
    } ?: return

    // component1() reads the current value of the remembered holder. The cast throws if the widget
    // is not a BffVideoPlayer.
    val widget = remember(renderData) {
        widgetState.widget
    }.component1() as BffVideoPlayer

    val context = LocalContext.current
    val widthPixels = context.resources.displayMetrics.widthPixels

    // A percent width becomes pixels of the screen width. For example, 50% on a 1080 px screen
    // gives 540, and the height below is then 540 * (208dp / 1080) = 104dp. Any other unit passes
    // the size through unchanged.
    val width: Number = if (widget.width.unit == BffUnit.PERCENT) {
        widget.width.size / 100f * widthPixels
    } else {
        widget.width.size
    }

    // Player height scales with the width relative to the screen width
    val playerHeight = width.toInt() * (208.dp / widthPixels)

    // Built outside the animated block and applied to the native view. A null parentWidth is
    // passed on as -1.
    val updateModifier = renderData.mainModifier
        .bffPadding(renderData.parentPadding, margin = widget.margin)
        .bffWidgetWidth(
            widget.width,
            renderData.parentWidth ?: -1,
            margin = widget.margin
        )
        .height(playerHeight)
        .bffClip(widget.border.radius)

    // The stiff springs make showing and hiding nearly instant. The 64x64 threshold ends the size
    // animation early.
    AnimatedVisibility(
        visible = widgetState.visible.component1(),
        enter = fadeIn(spring(stiffness = 10_000F)) + expandIn(
            animationSpec = spring(
                stiffness = 10_000F,
                visibilityThreshold = IntSize(64, 64)
            )
        ),
        exit = shrinkOut(
            animationSpec = spring(
                stiffness = 10_000F,
                visibilityThreshold = IntSize(64, 64)
            )
        ) + fadeOut(spring(stiffness = 10_000F))
    ) {
        val context = LocalContext.current
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // The factory is one shared instance. The updater receives this widget, renderData and
            // the context from inside the animated scope.
            AndroidView(
                modifier = updateModifier,
                factory = VideoPlayerViewFactory.instance,
                update = VideoPlayerViewUpdater(renderData, context, widget),
            )
        }
    }
}
