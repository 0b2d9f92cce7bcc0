/*
 * Drives a Lottie animatable from three pieces of mutable state and is meant to be called again
 * from a coroutine whenever that state changes. A pending frame takes priority: the animation
 * jumps to it once, the frame is cleared, and nothing plays. Otherwise playback starts only when a
 * replay is requested, limited to the optional segment, and the replay flag is cleared once
 * animate returns.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.resetToBeginning
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffLottieSegment

suspend fun LottieAnimationRunner(
    lottieAnimatable: LottieAnimatable,
    bffLottieAnimation: BffLottieAnimation,
    lottieComposition: LottieCompositionResult,
    pendingFrame: MutableState<Int?>,
    replayRequested: MutableState<Boolean>,
    segment: MutableState<BffLottieSegment?>,
) {
    // Without a loaded composition there is nothing to show, so all state, including a pending
    // frame, is kept for a later call.
    lottieComposition.value ?: return
    // A requested frame is shown directly instead of playing the animation
    pendingFrame.value?.let {
        // Progress is the frame divided by endFrame; for example, frame 30 of a composition ending
        // at 60 gives 0.5.
        lottieAnimatable.snapTo(
            composition = lottieComposition.value,
            progress = it.toFloat() / lottieComposition.value!!.endFrame,
            resetLastFrameNanos = true,
        )
        pendingFrame.value = null
        return@LottieAnimationRunner
    }

    if (!replayRequested.value) {
        return@LottieAnimationRunner
    }

    // A stopped animation that has finished restarts from zero; otherwise it continues from its
    // current progress.
    if (!lottieAnimatable.isPlaying && lottieAnimatable.isAtEnd) {
        lottieAnimatable.resetToBeginning()
    }

    lottieAnimatable.animate(
        composition = lottieComposition.value,
        iterations = if (bffLottieAnimation.loop) Int.MAX_VALUE else 1,
        clipSpec = LottieClipSpec.Progress(
            min = try {
                // Segment frames become fractions of endFrame the same way, and a missing segment
                // or bound falls back to the full 0 to 1 range.
                segment.value?.startFrame?.let { start ->
                    lottieComposition.value?.endFrame?.let { start.toFloat() / it }
                } ?: 0f
            } catch (_: Exception) {
                0f
            }, max = try {
                segment.value?.endFrame?.let { end ->
                    lottieComposition.value?.endFrame?.let { end.toFloat() / it }
                } ?: 1f
            } catch (_: Exception) {
                1f
            }
        ),
        initialProgress = lottieAnimatable.progress,
        continueFromPreviousAnimate = lottieAnimatable.isPlaying,
        speed = bffLottieAnimation.speed,
    )
    replayRequested.value = false
}
