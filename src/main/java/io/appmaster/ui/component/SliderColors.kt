package io.appmaster.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

@Stable
public interface SliderColors {
    /**
     * Color of the thumb, depending on [enabled].
     */
    @Composable
    public fun thumbColor(enabled: Boolean): State<Color>

    /**
     * Color of the track's tick marks, depending on [enabled] and [active].
     */
    @Composable
    public fun tickColor(enabled: Boolean, active: Boolean): State<Color>

    /**
     * Color of the track, depending on [enabled] and [active].
     */
    @Composable
    public fun trackColor(enabled: Boolean, active: Boolean): State<Color>
}
