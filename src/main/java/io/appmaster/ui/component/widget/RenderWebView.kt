/*
 * Renders a web view widget once its view model subscription exists, animating it in and out with
 * the widget's visibility flag. Its outer box takes padding, margin and size from the widget and
 * its parent, with no fill flags, clip, click handling or border. The web content itself is built
 * by WebViewBoxContent inside a constraints-aware box.
 */
package io.appmaster.ui.component.widget

import android.annotation.SuppressLint

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntSize

import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun RenderWebView(
    data: WidgetRenderData
) {
    // Subscribe for the widget then render the web view

    val widget = remember(data) { data.viewModel.subscribeWidget3(
        data.widgetKey,
        widgetWrapper = data.widgetWrapper,
        renderData = data
    ) } ?: return

    // The state holder is cached per render data, and its current value is expected to be a
    // BffWebView.
    val bffWebView = remember(data) { widget.widget }.value as BffWebView

    val modifier = data.mainModifier
        .bffPadding(data.parentPadding, margin = bffWebView.margin)
        .bffWidgetWidth(bffWebView.width, data.parentWidth ?: -1, margin = bffWebView.margin)
        .bffWidgetHeight(bffWebView.height, data.parentHeight ?: -1, margin = bffWebView.margin)

    AnimatedVisibility(
        visible = widget.visible.value,
        enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
        exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) + fadeOut(
            spring(stiffness = 10000f))
    ) {
        // BoxWithConstraints exposes the measured constraints; WebViewBoxContent returns a
        // function that is invoked with this scope.
        BoxWithConstraints(modifier) {
            WebViewBoxContent(bffWebView, widget, data)(this)
        }
    }
}
