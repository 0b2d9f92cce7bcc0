package io.appmaster.ui.component

import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.SliderColors as MaterialSliderColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A slider over 0..1 whose onTouchListener runs when the user lets the thumb go, e.g. to seek a
 * player to the chosen fraction. While dragging, onValueChange receives each new value.
 */
@Composable
fun BffSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    colors: MaterialSliderColors = SliderDefaults.colors(),
    onTouchListener: (() -> Unit)? = null
) {
    Slider(
        value = value.coerceIn(valueRange.start, valueRange.endInclusive),
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = valueRange,
        onValueChangeFinished = onTouchListener,
        colors = colors
    )
}
