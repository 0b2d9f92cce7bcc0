/*
 * Renders a V4VideoPlayer widget as a hosted Android view inside animated visibility. It
 * subscribes to the widget through the view model once per render data and reads the widget's
 * definition and visibility. It then turns the width into pixels, derives a height from it, and
 * hosts the view built by VideoPlayerViewFactory and set up by VideoPlayerViewInitializer.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.entity.v4.widget.V4VideoPlayer
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clip

@Composable
fun V4RenderData.RenderVideoPlayer() {
    // The subscription is keyed on this render data, so it runs once per instance; a null
    // subscription renders nothing.
    val widget = remember(this) {
        viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this)
    } ?: return
    val videoPlayer = remember(this) { widget.widget }.value as V4VideoPlayer
    val visible = widget.visible.value

    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
    // Percent widths are taken against the screen width in pixels, so 50% on a 1080 px screen
    // gives 540; other units use the size as is.
    val widthValue = if (videoPlayer.getWidth().unit.isPercent()) {
        (videoPlayer.getWidth().size.toFloat() / 100f) * screenWidth
    } else {
        videoPlayer.getWidth().size
    }
    // height follows the resolved width: 208dp per full screen width
    val aspectRatio = 208.dp.value / screenWidth
    // With that 540 on a 1080 px screen, the height works out to 540 × 208/1080 = 104 dp.
    val modifier = mainModifier
        .bffPadding(parentPadding, margin = videoPlayer.getMargin())
        .v4Width(videoPlayer)
        .height(widthValue.toInt() * aspectRatio.dp)
        .v4Clip(videoPlayer.getRadius())

    // Enter fades and expands and exit shrinks and fades, all on stiff springs; the size animation
    // settles once it is within 64 by 64 px of its target.
    AnimatedVisibility(
        modifier = mainModifier,
        visible = visible,
        enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) +
                expandIn(
                    spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64)),
                ),
        exit = shrinkOut(
            spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64)),
        ) + fadeOut(spring(stiffness = Spring.StiffnessHigh)),
    ) {
        val context = LocalContext.current
        Box(contentAlignment = Alignment.TopStart) {
            AndroidView(
                modifier = modifier,
                factory = VideoPlayerViewFactory,
                update = VideoPlayerViewInitializer(this@RenderVideoPlayer, context, videoPlayer)
            )
        }
    }
}
