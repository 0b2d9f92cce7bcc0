package io.appmaster.ui.component.v4

import androidx.annotation.IntRange
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import kotlinx.coroutines.coroutineScope
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * State of the v4 slider: the current value inside valueRange, snapped to steps when there are
 * any, and the drag position along the measured track. Taps and drags go through
 * dispatchRawDelta; a change calls onValueChange when set, else writes value.
 */
@Stable
class V4SliderState(
    value: Float = 0f,
    @IntRange(from = 0) val steps: Int = 0,
    var onValueChangeFinished: (() -> Unit)? = null,
    val valueRange: ClosedFloatingPointRange<Float> = 0f..1f
) : DraggableState {

    private var valueState by mutableFloatStateOf(value)

    var onValueChange: ((Float) -> Unit)? = null

    var value: Float
        get() = valueState
        set(newVal) {
            val coerced = newVal.coerceIn(valueRange.start, valueRange.endInclusive)
            valueState = snapValueToTick(coerced, tickFractions, valueRange.start, valueRange.endInclusive)
        }

    /** Positions of the step ticks as fractions of the track, 0 and 1 included; empty without steps. */
    val tickFractions: FloatArray = stepsToTickFractions(steps)

    /** The value as a fraction of valueRange, 0 at the start and 1 at the end. */
    val coercedValueAsFraction: Float
        get() = calcFraction(
            valueRange.start,
            valueRange.endInclusive,
            value.coerceIn(valueRange.start, valueRange.endInclusive)
        )

    var isDragging by mutableStateOf(false)
        private set

    internal var totalWidth by mutableIntStateOf(0)
    internal var thumbWidth by mutableFloatStateOf(0f)
    internal var isRtl = false

    private var rawOffset by mutableFloatStateOf(scaleToOffset(0f, 0f, value))
    private var pressOffset by mutableFloatStateOf(0f)
    private val dragScope: DragScope = object : DragScope {
        override fun dragBy(pixels: Float) = dispatchRawDelta(pixels)
    }
    private val scrollMutex = MutatorMutex()

    /** Ends a drag or a tap: the finished callback runs once the thumb is let go. */
    val gestureEndAction: () -> Unit = {
        isDragging = false
        onValueChangeFinished?.invoke()
    }

    override fun dispatchRawDelta(delta: Float) {
        val maxPx = max(totalWidth - thumbWidth / 2, 0f)
        val minPx = min(thumbWidth / 2, maxPx)
        rawOffset = rawOffset + delta + pressOffset
        pressOffset = 0f
        val offsetInTrack = snapValueToTick(rawOffset, tickFractions, minPx, maxPx)
        val scaledUserValue = scaleToUserValue(minPx, maxPx, offsetInTrack)
        if (scaledUserValue != this.value) {
            val listener = onValueChange
            if (listener != null) listener(scaledUserValue) else this.value = scaledUserValue
        }
    }

    override suspend fun drag(dragPriority: MutatePriority, block: suspend DragScope.() -> Unit): Unit =
        coroutineScope {
            isDragging = true
            scrollMutex.mutateWith(dragScope, dragPriority, block)
            isDragging = false
        }

    /** A press moves the thumb to the pressed point (mirrored for right-to-left layouts). */
    fun onPress(pos: Offset) {
        val to = if (isRtl) totalWidth - pos.x else pos.x
        pressOffset = to - rawOffset
    }

    internal fun updateOffsetFromValue() {
        val maxPx = max(totalWidth - thumbWidth / 2, 0f)
        val minPx = min(thumbWidth / 2, maxPx)
        rawOffset = scaleToOffset(minPx, maxPx, value)
    }

    private fun scaleToUserValue(minPx: Float, maxPx: Float, offset: Float) =
        scale(minPx, maxPx, offset, valueRange.start, valueRange.endInclusive)

    private fun scaleToOffset(minPx: Float, maxPx: Float, userValue: Float) =
        scale(valueRange.start, valueRange.endInclusive, userValue, minPx, maxPx)
}

/**
 * The v4 slider: the given thumb and track drawn over one state, with tap, drag and
 * accessibility input. The thumb sits at the value's fraction of the track width.
 */
@Composable
fun Slider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    @IntRange(from = 0) steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    thumb: @Composable (V4SliderState) -> Unit,
    track: @Composable (V4SliderState) -> Unit
) {
    val state = remember(steps, valueRange) {
        V4SliderState(value, steps, onValueChangeFinished, valueRange)
    }
    state.onValueChangeFinished = onValueChangeFinished
    state.onValueChange = onValueChange
    state.value = value
    state.isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    val press = if (enabled) {
        Modifier.pointerInput(state, interactionSource) {
            detectTapGestures(
                onPress = { state.onPress(it) },
                onTap = {
                    state.dispatchRawDelta(0f)
                    state.gestureEndAction()
                }
            )
        }
    } else {
        Modifier
    }
    val drag = Modifier.draggable(
        state = state,
        orientation = Orientation.Horizontal,
        reverseDirection = state.isRtl,
        enabled = enabled,
        interactionSource = interactionSource,
        onDragStopped = { state.gestureEndAction() },
        startDragImmediately = state.isDragging
    )

    Box(
        modifier = modifier
            .semantics {
                if (!enabled) disabled()
                setProgress { newValue ->
                    val coerced = newValue.coerceIn(state.valueRange.start, state.valueRange.endInclusive)
                    val resolved = snapValueToTick(
                        coerced, state.tickFractions, state.valueRange.start, state.valueRange.endInclusive
                    )
                    if (resolved != state.value) {
                        onValueChange(resolved)
                        state.onValueChangeFinished?.invoke()
                        true
                    } else {
                        false
                    }
                }
            }
            .then(press)
            .then(drag)
            .onSizeChanged {
                state.totalWidth = it.width
                state.updateOffsetFromValue()
            },
        contentAlignment = Alignment.CenterStart
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
            track(state)
        }
        Box(
            modifier = Modifier
                .onSizeChanged {
                    state.thumbWidth = it.width.toFloat()
                    state.updateOffsetFromValue()
                }
                .thumbOffset(state)
        ) {
            thumb(state)
        }
    }
}

/** Places the thumb at the value's fraction of the track, kept inside the track. */
private fun Modifier.thumbOffset(state: V4SliderState): Modifier =
    offset {
        val travel = max(state.totalWidth - state.thumbWidth, 0f)
        IntOffset((travel * state.coercedValueAsFraction).roundToInt(), 0)
    }

/**
 * Track of the v4 slider, height tall: the inactive part, the active part up to the value, and
 * the step ticks.
 */
@Composable
fun V4Track(
    height: Dp,
    sliderState: V4SliderState,
    modifier: Modifier = Modifier,
    colors: SliderColors = SliderDefaults.colors(),
    enabled: Boolean = true
) {
    val inactiveTrackColor = if (enabled) colors.inactiveTrackColor else colors.disabledInactiveTrackColor
    val activeTrackColor = if (enabled) colors.activeTrackColor else colors.disabledActiveTrackColor
    val inactiveTickColor = if (enabled) colors.inactiveTickColor else colors.disabledInactiveTickColor
    val activeTickColor = if (enabled) colors.activeTickColor else colors.disabledActiveTickColor
    Canvas(
        modifier
            .fillMaxWidth()
            .height(height)
    ) {
        drawTrack(
            sliderState.tickFractions,
            0f,
            sliderState.coercedValueAsFraction,
            inactiveTrackColor,
            activeTrackColor,
            inactiveTickColor,
            activeTickColor
        )
    }
}

/**
 * Draws a rounded track across the width, as tall as the drawing area: inactive colour along the
 * whole length, active colour from activeRangeStart to activeRangeEnd (fractions of the width),
 * and a dot at each tick, coloured by whether it lies in the active range.
 */
fun DrawScope.drawTrack(
    tickFractions: FloatArray,
    activeRangeStart: Float,
    activeRangeEnd: Float,
    inactiveTrackColor: Color,
    activeTrackColor: Color,
    inactiveTickColor: Color,
    activeTickColor: Color
) {
    val isRtl = layoutDirection == LayoutDirection.Rtl
    val trackHeight = size.height
    val sliderLeft = Offset(0f, center.y)
    val sliderRight = Offset(size.width, center.y)
    val sliderStart = if (isRtl) sliderRight else sliderLeft
    val sliderEnd = if (isRtl) sliderLeft else sliderRight
    drawLine(inactiveTrackColor, sliderStart, sliderEnd, trackHeight, StrokeCap.Round)
    val sliderValueEnd = Offset(
        sliderStart.x + (sliderEnd.x - sliderStart.x) * activeRangeEnd,
        center.y
    )
    val sliderValueStart = Offset(
        sliderStart.x + (sliderEnd.x - sliderStart.x) * activeRangeStart,
        center.y
    )
    drawLine(activeTrackColor, sliderValueStart, sliderValueEnd, trackHeight, StrokeCap.Round)
    tickFractions.forEach { tick ->
        val outsideFraction = tick > activeRangeEnd || tick < activeRangeStart
        drawCircle(
            color = if (outsideFraction) inactiveTickColor else activeTickColor,
            radius = trackHeight / 4f,
            center = Offset(lerp(sliderStart.x, sliderEnd.x, tick), center.y)
        )
    }
}

/**
 * Round thumb of the v4 slider, thumbSize large, raised while pressed or dragged.
 */
@Composable
fun V4Thumb(
    interactionSource: MutableInteractionSource,
    modifier: Modifier = Modifier,
    colors: SliderColors = SliderDefaults.colors(),
    enabled: Boolean = true,
    thumbSize: DpSize = DpSize(20.dp, 20.dp)
) {
    val interactions = remember { mutableStateListOf<Interaction>() }
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect(InteractionCollector(interactions))
    }
    val elevation = if (interactions.isNotEmpty()) PressedElevation else DefaultElevation
    val shape = CircleShape
    Spacer(
        modifier
            .size(thumbSize)
            .indication(interactionSource, ripple(bounded = false, radius = thumbSize.width / 2))
            .hoverable(interactionSource = interactionSource)
            .shadow(if (enabled) elevation else 0.dp, shape, clip = false)
            .background(colors.v4ThumbColor(enabled), shape)
    )
}

private fun stepsToTickFractions(steps: Int): FloatArray =
    if (steps == 0) floatArrayOf() else FloatArray(steps + 2) { it.toFloat() / (steps + 1) }

private fun snapValueToTick(current: Float, tickFractions: FloatArray, minPx: Float, maxPx: Float): Float =
    tickFractions
        .minByOrNull { abs(lerp(minPx, maxPx, it) - current) }
        ?.run { lerp(minPx, maxPx, this) }
        ?: current

private fun calcFraction(a: Float, b: Float, pos: Float) =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)

private fun scale(a1: Float, b1: Float, x1: Float, a2: Float, b2: Float) =
    lerp(a2, b2, calcFraction(a1, b1, x1))
