/*
 * Renders a web view widget by subscribing to the widget's state and building its padded modifier.
 * It shows the content inside fast spring-animated enter and exit transitions, driven by the
 * subscription's visible flag.
 */
package io.appmaster.ui.component.v4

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
import io.appmaster.sdk.entity.v4.widget.V4WebView
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun V4RenderData.RenderV4WebView() {
    // Keyed on the render data so the subscription survives recomposition; a null subscription
    // renders nothing.
    val subscription = remember(this) {
        viewModel.subscribeWidgetV4(
            widgetKey,
            widgetWrapper,
            this
        )
    } ?: return

    // The cast throws ClassCastException if the subscribed widget is not a V4WebView.
    val widget = remember(this) { subscription.widget }.value as V4WebView
    val widgetModifier = baseModifier(
        mainModifier.bffPadding(parentPadding, margin = widget.getMargin()),
        widget
    )

    // Stiffness 10000 makes the springs settle almost at once; the 64x64 threshold ends the size
    // animation once it is within 64 pixels.
    val enterTransition = fadeIn(
        animationSpec = spring(stiffness = 10000f)
    ) + expandIn(
        animationSpec = spring(
            stiffness = 10000f,
            visibilityThreshold = IntSize(64, 64)
        )
    )
    val exitTransition = shrinkOut(
        animationSpec = spring(
            stiffness = 10000f,
            visibilityThreshold = IntSize(64, 64)
        )
    ) + fadeOut(
        animationSpec = spring(stiffness = 10000f)
    )

    AnimatedVisibility(
        visible = subscription.visible.value,
        modifier = mainModifier,
        enter = enterTransition,
        exit = exitTransition
    ) {
        BoxWithConstraints(
            modifier = widgetModifier
        ) {
            // this@RenderV4WebView passes the render data explicitly, since plain this here is the
            // constraints scope.
            WebViewBoxContent(widget, subscription, this@RenderV4WebView)
        }
    }
}
