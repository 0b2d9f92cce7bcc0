/*
 * Thumb slot for the audio player's slider. It draws V4Thumb with the shared interaction source
 * and colors, a square size taken from handleSize in dp, and an enabled flag read from a boolean
 * state.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.SliderColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer

internal class SliderThumbContent(
    private val source: MutableInteractionSource,
    private val colors: SliderColors,
    private val player: V4AudioPlayer,
    private val state: MutableState<Boolean>
) : @Composable (V4SliderState) -> Unit {

    @Composable
    override fun invoke(state: V4SliderState) {
        // this.state is needed because the slider-state parameter shadows the field of the same
        // name; the slider state itself goes unused here.
        val isActive = this.state.value
        V4Thumb(
            source,
            colors = colors,
            enabled = isActive,
            thumbSize = DpSize(player.handleSize.dp, player.handleSize.dp)
        )
    }
}
