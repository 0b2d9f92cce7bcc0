/*
 * Builds a two-thumb range slider inside a BoxWithConstraints. Values become pixel positions
 * across the box's maximum width and are held as remembered thumb states. Offset mappers, a tick
 * snap listener and a drag handler share those states and feed rangeSliderPressDragModifier. The
 * drawn thumbs come from the current values converted to fractions for RangeSliderImpl. invoke
 * must run in composition because it reads composition locals and uses remember.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

class RangeSliderContent(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val values: ClosedFloatingPointRange<Float>,
    private val modifier: Modifier,
    private val startInteractionSource: MutableInteractionSource,
    private val endInteractionSource: MutableInteractionSource,
    private val enabled: Boolean,
    private val onChangeState: State<(ClosedFloatingPointRange<Float>) -> Unit>,
    private val ticks: List<Float>,
    private val colors: SliderColors,
    private val onFinished: () -> Unit,
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        // The width comes from the box's max width constraint, so every thumb position below is
        // measured in pixels from the start edge.
        val widthPx = boxScope.constraints.maxWidth.toFloat()

        // start handle state
        val startThumbPosition = remember {
            // remember has no keys here, so this initial position is computed only on the first
            // composition and is not re-run when values or width change.
            mutableStateOf(valueRange.toPosition(widthPx, values.start))
        }

        // end handle state
        val endThumbPosition = remember {
            mutableStateOf(valueRange.toPosition(widthPx, values.endInclusive))
        }

        // Keyed on valueRange and widthPx, so the mapper is rebuilt whenever either changes; the
        // cast exposes it as a plain Float-to-Float function.
        val startOffsetToValue = remember(valueRange, widthPx) {
            SliderOffsetMapper(valueRange, widthPx)
        } as (Float) -> Float
        CorrectValueSideEffect(
            startOffsetToValue,
            valueRange,
            startThumbPosition,
            values.start
        )

        val endOffsetToValue = remember(valueRange, widthPx) {
            SliderOffsetMapperAlt(valueRange, widthPx)
        } as (Float) -> Float
        CorrectValueSideEffect(
            endOffsetToValue,
            valueRange,
            endThumbPosition,
            values.endInclusive
        )

        val coroutineScope = rememberCoroutineScope()

        // A new listener is built on each recomposition, and rememberUpdatedState keeps the State
        // pointing at the newest one, so readers see the current ticks, onFinished and thumb
        // states.
        val updatedTickFractions = rememberUpdatedState(
            SliderTickSnapListener(
                startThumbPosition,
                endThumbPosition,
                ticks,
                widthPx,
                onFinished,
                coroutineScope,
                onChangeState,
                valueRange
            )
        )

        // Rebuilt only when widthPx, onChangeState or valueRange change; the cast lets it be
        // passed on as a plain two-argument callback.
        val rangeSliderRawOffset = remember(widthPx, onChangeState, valueRange) {
            SliderDragHandler(
                startThumbPosition,
                endThumbPosition,
                widthPx,
                onChangeState,
                valueRange
            )
        } as Function2<Any?, Any?, Unit>

        val pressDragModifier = rangeSliderPressDragModifier(
            modifier,
            startInteractionSource,
            endInteractionSource,
            startThumbPosition,
            endThumbPosition,
            enabled,
            rtl,
            widthPx,
            valueRange,
            updatedTickFractions,
            rangeSliderRawOffset
        )
        // Clamps each end inside the overall range and against the other end: for valueRange 0..10
        // and values -2..5 this gives 0 and 5. coerceIn throws when its lower bound exceeds its
        // upper, so values.endInclusive must not lie below valueRange.start and values.start must
        // not lie above valueRange.endInclusive.
        val coercedStart = values.start.coerceIn(valueRange.start, values.endInclusive)
        val coercedEnd = values.endInclusive.coerceIn(values.start, valueRange.endInclusive)
        val startFraction = calcFraction(valueRange.start, valueRange.endInclusive, coercedStart)
        val endFraction = calcFraction(valueRange.start, valueRange.endInclusive, coercedEnd)
        RangeSliderImpl(
            enabled,
            startFraction,
            endFraction,
            ticks,
            colors,
            widthPx,
            startInteractionSource,
            endInteractionSource,
            pressDragModifier.then(modifier)
        )
    }

    companion object {
        /**
         * Both toPosition functions would compile to the same JVM signature, a range and two
         * floats, so the public one gets a different JVM name to avoid the clash.
         */
        @JvmName("toPositionOf")
        fun toPosition(range: ClosedFloatingPointRange<Float>, width: Float, value: Float): Float =
            range.toPosition(width, value)

        private fun ClosedFloatingPointRange<Float>.toPosition(width: Float, fraction: Float): Float {
            return scale(start, endInclusive, fraction,
                0f, width)
        }
    }
}
