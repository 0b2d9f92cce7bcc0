package io.appmaster.ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.util.lerp
import kotlin.math.abs
import slider.SliderDragState

/** The snap of a thumb to its nearest tick. */
internal val tickSnapAnimationSpec = TweenSpec<Float>(durationMillis = 100)

/** Where pos lies between a and b, from 0 to 1 (0 when a equals b). */
internal fun calcFraction(a: Float, b: Float, pos: Float): Float =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)

/** Maps x1 from a1..b1 onto a2..b2, e.g. 5 of 0..10 onto 0..200 gives 100. */
internal fun scale(a1: Float, b1: Float, x1: Float, a2: Float, b2: Float): Float =
    lerp(a2, b2, calcFraction(a1, b1, x1))

/** Maps both ends of x from a1..b1 onto a2..b2. */
internal fun scale(
    a1: Float,
    b1: Float,
    x: ClosedFloatingPointRange<Float>,
    a2: Float,
    b2: Float
): ClosedFloatingPointRange<Float> = scale(a1, b1, x.start, a2, b2)..scale(a1, b1, x.endInclusive, a2, b2)

/**
 * The tick (as a position between minPx and maxPx) nearest to current; current itself when there
 * are no ticks.
 */
internal fun snapValueToTick(
    current: Float,
    tickFractions: List<Float>,
    minPx: Float,
    maxPx: Float
): Float = tickFractions
    .minByOrNull { abs(lerp(minPx, maxPx, it) - current) }
    ?.let { lerp(minPx, maxPx, it) }
    ?: current

@JvmName("snapToTick")
internal fun Float.snapValueToTick(tickFractions: List<Float>, minPx: Float, maxPx: Float): Float =
    snapValueToTick(this, tickFractions, minPx, maxPx)

/** Animates the thumb of dragState from current to target, starting at the given velocity. */
internal suspend fun animateToTarget(
    dragState: SliderDragState,
    current: Float,
    target: Float,
    velocity: Float
) {
    dragState.drag {
        var latestValue = current
        Animatable(initialValue = current).animateTo(target, tickSnapAnimationSpec, velocity) {
            dragBy(this.value - latestValue)
            latestValue = this.value
        }
    }
}
