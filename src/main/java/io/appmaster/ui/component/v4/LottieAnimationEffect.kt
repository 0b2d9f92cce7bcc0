/*
 * Drives a Lottie animatable from widget state inside a suspend effect. A pending frame request
 * takes priority and only snaps to that frame. Otherwise, when the playing flag is set, the
 * animation runs with the widget's loop, speed and optional segment clip, and the flag is cleared
 * after one pass.
 */
package io.appmaster.ui.component.v4

import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.resetToBeginning
import io.appmaster.sdk.entity.v4.widget.V4LottieAnimation
import io.appmaster.sdk.entity.widget.BffLottieSegment

object LottieAnimationEffect {
    suspend fun run(
        animatable: com.airbnb.lottie.compose.LottieAnimatable,
        animation: V4LottieAnimation,
        result: LottieCompositionResult,
        pendingFrame: androidx.compose.runtime.MutableState<Int?>,
        playing: androidx.compose.runtime.MutableState<Boolean>,
        segment: androidx.compose.runtime.MutableState<BffLottieSegment?>,
    ): Unit = with(animation) {
        // Nothing runs until the composition has loaded.
        result.value ?: return
        // Snap to a specific frame when one has been requested.
        pendingFrame.value?.let { frame ->
            animatable.snapTo(
                composition = result.value,
                progress = frame.toFloat() / result.value!!.endFrame,
                resetLastFrameNanos = true,
            )
            // Clearing the request stops the next run from snapping again, and returning skips
            // playback for this run.
            pendingFrame.value = null
            return
        }
        if (!playing.value) return
        // If the last animation already finished, reset to beginning so replay works.
        if (!animatable.isPlaying && animatable.isAtEnd) {
            animatable.resetToBeginning()
        }
        animatable.animate(
            composition = result.value,
            iterations = if (loop) Int.MAX_VALUE else 1,
            speed = speed.toFloat(),
            clipSpec = LottieClipSpec.Progress(
                try {
                    // Segment frames become progress fractions of endFrame. For example, start
                    // frame 30 with endFrame 120 gives 0.25. A missing segment gives the full 0 to
                    // 1 range.
                    segment.value?.startFrame?.let { start -> result.value?.endFrame?.let { start.toFloat() / it } } ?: 0f
                } catch (_: Exception) { 0f },
                try {
                    segment.value?.endFrame?.let { end -> result.value?.endFrame?.let { end.toFloat() / it } } ?: 1f
                } catch (_: Exception) { 1f },
            ),
            initialProgress = animatable.progress,
            continueFromPreviousAnimate = animatable.isPlaying,
        )
        // This is only reached after animate returns, so replaying requires setting the flag
        // again.
        playing.value = false // auto-reset after animation completes
    }
}
