/*
 * Renders a Lottie animation widget, loading its composition from cached JSON bytes when any are
 * present and from the widget's URL otherwise. Reactive values subscribed from the view model
 * control visibility, playback, frame jumps and the played segment. A launched effect watches
 * those values and drives a LottieAnimatable, whose progress is fed to LottieAnimation. The effect
 * also writes back to the play and go-to states, so a finished jump or play clears its own
 * request. The animation sits inside a background box, with a second border layered on top when
 * the border style is double.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

import io.appmaster.sdk.entity.v4.widget.V4ContentScale
import io.appmaster.sdk.entity.v4.widget.V4LottieAnimation
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border

@Composable
fun V4RenderData.RenderV4LottieAnimation() {
    // When the subscription yields null, nothing is rendered. The key is the receiver, so a new
    // V4RenderData subscribes again.
    val widget = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) } ?: return
    val state = remember(this) { widget.widget }
    // This is read on every recomposition, so a new widget value re-renders with its updated
    // speed, loop, URL and styling.
    val animation = state.value as V4LottieAnimation
    val widgetEnable = remember(this) { widget.enabled }
    val visible = remember(this) { widget.visible }
    val isPlaying = remember(widget) { widget.isPlaying }
    val bytesKey = remember(widget) { widget.bytesKey }
    // The cache is read again whenever the key's value changes. The composition below treats a
    // null or empty result as having no bytes.
    val bytes = remember(bytesKey.value) { ByteArrayCacheManager.getCachedByteArray(bytesKey.value) }
    val reloadValue = remember(widget) { widget.reload }

    val range = remember { mutableStateOf(IntSize(-1, -1)) }

    val lottieSegment = remember(widget) { widget.lottieSegment }
    val lottieGoTo = remember(widget) { widget.lottieGoTo }

    val modifier = mainModifier.v4Modifier(animation)

    if (visible.value) {
        val content: @Composable () -> Unit = {
            val url = animation.url
            // Cached JSON bytes take precedence over loading from the URL
            val composition = remember(animation, bytes, url) {
                // Any non-empty byte array is used, so an empty array falls back to loading from
                // the URL.
                if (bytes != null && bytes.isNotEmpty()) {
                    LottieCompositionSpec.JsonString(String(bytes, Charsets.UTF_8))
                } else {
                    LottieCompositionSpec.Url(animation.url)
                }
            }
            val lottieAnimatable = remember {
                // This has no keys, so the same animatable and its progress survive recompositions
                // of this content.
                LottieAnimatable()
            }
            val model = rememberLottieComposition(composition)

            LaunchedEffect(
                model.value,
                isPlaying.value,
                animation.speed,
                animation.loop,
                lottieGoTo.value,
                lottieSegment.value,
            ) {
                // Any change to a key cancels the running effect and restarts it. Until the
                // composition has loaded, the effect does nothing, and the load itself changes
                // model.value and restarts it.
                val lottieComposition = model.value ?: return@LaunchedEffect
                val goTo = lottieGoTo.value
                if (goTo != null) {
                    // Jump to the requested frame and hold there
                    lottieAnimatable.snapTo(
                        lottieComposition,
                        progress = lottieComposition.getProgressForFrame(goTo.toFloat())
                    )
                    // Clearing the request changes a key and restarts the effect. With goTo null
                    // and isPlaying false, the restarted effect takes neither branch, so the
                    // snapped frame is held.
                    lottieGoTo.value = null
                    isPlaying.value = false
                } else if (isPlaying.value) {
                    val segment = lottieSegment.value
                    // This suspends until the iterations finish. With IterateForever it only ends
                    // when a key change cancels the effect.
                    lottieAnimatable.animate(
                        lottieComposition,
                        iterations = if (animation.loop) LottieConstants.IterateForever else 1,
                        speed = animation.speed.toFloat(),
                        clipSpec = segment?.let { LottieClipSpec.Frame(it.startFrame, it.endFrame) },
                    )
                    // This is reached only after a finite play finishes, so playing again needs
                    // isPlaying set to true again.
                    isPlaying.value = false
                }
            }

            val progress = remember { { lottieAnimatable.progress } }

            LottieAnimation(
                model.value,
                progress,
                modifier = Modifier.baseModifier(animation)
                    .then(if (animation.getBorder().style.isDoubleBorder) Modifier.padding(3.dp) else Modifier),
                contentScale = when (animation.contentScale) {
                    V4ContentScale.CROP -> {
                        ContentScale.Crop
                    }
                    V4ContentScale.INSIDE -> {
                        ContentScale.Inside
                    }
                    V4ContentScale.NO -> {
                        ContentScale.None
                    }
                    V4ContentScale.FILL_BOUNDS -> {
                        ContentScale.FillBounds
                    }
                    else -> {
                        // Any other scale value, including an unset one, falls back to Fit.
                        ContentScale.Fit
                    }
                }
            )
        }

        V4BackgroundBox(
            animation.getBackground(),
            animation.getBackgroundColor(),
            colorTools,
            widgetKey,
            viewModel,
            modifier.bffPadding(padding = animation.getPadding()),
            Modifier.baseModifier(animation),
            range.value,
            reload = reloadValue.value,
        ) {
            content()
            // The Spacer comes after the content, so its border is drawn over the animation and
            // fills the box through matchParentSize.
            if (animation.getBorder().style.isDoubleBorder) {
                Spacer(
                    Modifier
                        .matchParentSize()
                        .padding(1.dp)
                        .v4Border(
                            animation.getBorder().width,
                            colorTools.getComposeColor(animation.getBorder().color),
                            animation.getRadius()
                        )
                )
            }
        }
    }
}
