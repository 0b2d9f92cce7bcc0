/*
 * Draws a form's slider widget with custom circular thumbs whose shadow rises while they are
 * pressed or dragged. RenderSliders subscribes to the form widget state, clamps the configured
 * bounds and wraps the content in an animated, background-decorated box before handing off to
 * RenderRangeSlider. V4RangeSlider and V4Slider wrap the Material3 range and single-value sliders
 * and draw each thumb with V4Thumb. Each V4Thumb feeds its interaction source through
 * InteractionCollector into a snapshot list, and that list's size picks the shadow elevation.
 */
package io.appmaster.ui.component.v4

import androidx.annotation.IntRange
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border

/**
 * Shadow elevation of a thumb while no press or drag on it is in progress.
 */
val DefaultElevation = 1.dp

/**
 * Shadow elevation while at least one press or drag on the thumb has not yet ended.
 */
val PressedElevation = 6.dp


@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun V4RenderData.RenderSliders() {
    // The subscription is remembered per receiver; if it yields null, the function returns before
    // composing anything.
    val formWidget = remember(this) {
        viewModel.subscribeFormWidgetV4(
            widgetKey,
            widgetWrapper,
            data = this
        )
    } ?: return
    // The widget must be a V4RangeSlider; the cast throws otherwise.
    val slider = remember(this) { formWidget.widget }.value as V4RangeSlider
    val visible by remember(this) { formWidget.visible }
    val validateMessage by remember(this) { formWidget.validateMessage }
    val value by remember(this) { formWidget.value }

    val boxModifier = Modifier.fillMaxWidth()
    // A negative minimum becomes zero: -5 gives 0f, while 10 gives 10f.
    val minValue = if (slider.minValue >= 0) {
        slider.minValue.toFloat()
    } else {
        0f
    }
    // A maximum of zero or less falls back to 100: 0 gives 100f, while 50 gives 50f.
    val maxValue = if (slider.maxValue > 0) {
        slider.maxValue.toFloat()
    } else {
        100f
    }

    var boundSize by remember {
        mutableStateOf(IntSize(-1, -1))
    }
    // Reading reload through a delegate makes this function recompose whenever it changes, which
    // passes the new value to the box as fillsKey.
    val reload by remember(formWidget) { formWidget.reload }
    if (visible) {
        // A spring stiffness of 10000 makes both transitions almost instant, and the size part
        // settles once it is within 64 by 64 pixels of its target.
        AnimatedVisibility(
            visible = visible,
            modifier = mainModifier,
            enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
                spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            ),
            exit = shrinkOut(
                spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            ) + fadeOut(
                spring(stiffness = 10000f)
            )
        ) {
            V4BackgroundBox(
                slider.getBackground(),
                slider.getBackgroundColor(),
                colorTools,
                widgetKey,
                viewModel,
                boxModifier,
                v4Width(Modifier, slider),
                boundSize,
                fillsKey = reload
            ) {
                // The slider content is built from this render data, the widget, the clamped
                // bounds and the form's current value holder, then invoked at once inside the box.
                RenderRangeSlider(this@RenderSliders, slider, minValue, maxValue, formWidget.value).run { invoke() }
            }
        }
    }
}


@ExperimentalMaterial3Api
@Composable
fun V4RenderData.V4RangeSlider(
    value: ClosedFloatingPointRange<Float>,
    widget: V4RangeSlider,
    onValueChange: (ClosedFloatingPointRange<Float>) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    @IntRange(from = 0)
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    colors: SliderColors = SliderDefaults.colors()
) {
    // Each thumb gets its own remembered source, so pressing one thumb raises only that thumb's
    // shadow.
    val startInteractionSourceState =
        remember { MutableInteractionSource() }
    val endInteractionSourceState =
        remember { MutableInteractionSource() }
    RangeSlider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        onValueChangeFinished = onValueChangeFinished,
        startInteractionSource = startInteractionSourceState,
        endInteractionSource = endInteractionSourceState,
        startThumb = {

            V4Thumb(
                widget,
                startInteractionSourceState,
                colors = colors,
                enabled = enabled
            )
        },
        endThumb = {
            V4Thumb(
                widget,
                endInteractionSourceState,
                colors = colors,
                enabled = enabled
            )
        },
        track = {
            SliderDefaults.Track(
                rangeSliderState = it,
                enabled = enabled,
                colors = colors,
            )
        }
    )
}

@ExperimentalMaterial3Api
@Composable
fun V4RenderData.V4Slider(
    value: Float,
    widget: V4RangeSlider,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    @IntRange(from = 0)
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    colors: SliderColors = SliderDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // Unlike the range version, the slider and its thumb share one interaction source, so the
    // thumb sees every press and drag on the slider. A remembered default is used when the caller
    // passes none.
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        onValueChangeFinished = onValueChangeFinished,
        colors = colors,
        interactionSource = interactionSource,
        steps = steps,
        thumb = {
            V4Thumb(
                widget,
                interactionSource,
                colors = colors,
                enabled = enabled
            )
        },
        track = {
            SliderDefaults.Track(
                sliderState = it,
                colors = colors,
                enabled = enabled
            )
        },
        valueRange = valueRange
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun V4RenderData.V4Thumb(
    widget: V4RangeSlider,
    interactionSource: MutableInteractionSource,
    modifier: Modifier = Modifier,
    colors: SliderColors = SliderDefaults.colors(),
    enabled: Boolean = true
) {
    // Pressed or dragged interactions still in progress
    val interactions = remember { mutableStateListOf<Interaction>() }
    // Keyed on the source, so collection restarts if a new source is passed, and it is cancelled
    // when the thumb leaves composition.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect(InteractionCollector(interactions))
    }
    // Any unfinished press or drag gives 6dp and none gives 1dp. The shadow below drops this to
    // 0dp when the thumb is disabled.
    val elevation = if (interactions.isNotEmpty()) {
        PressedElevation
    } else {
        DefaultElevation
    }
    val shape = CircleShape
    // Modifier order matters: the size is set first, then an unbounded ripple of radius 20dp. The
    // shadow comes before the background, so it is drawn under the circular fill, and clip = false
    // keeps the border and ripple from being cut to the shape.
    Spacer(
        modifier
            .size(widget.thumbSize.dp)
            .indication(interactionSource, ripple(bounded = false, radius = 40.dp / 2))
            .hoverable(interactionSource = interactionSource)
            .shadow(if (enabled) elevation else 0.dp, shape, clip = false)
            .background(colors.v4ThumbColor(enabled), shape)
            .v4Border(
                widget.thumbBorderWidth,
                colorTools.getComposeColor(widget.thumbBorderColor),
                widget.thumbRadius
            )
    )
}


/**
 * Picks the palette's normal thumb color when enabled and its disabled thumb color otherwise,
 * following the same flag that zeroes the thumb shadow.
 */
@Stable
fun SliderColors.v4ThumbColor(enabled: Boolean): Color {
    return if (enabled) thumbColor else disabledThumbColor
}
