/*
 * Supplies a slider's track slot for the audio player: each call draws V4Track with the player's
 * bar height in dp and the given colors.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.SliderColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer

internal class AudioPlayerTrackContent(
    private val player: V4AudioPlayer,
    private val colors: SliderColors,
    private val pressed: MutableState<Boolean>
) : @Composable (V4SliderState) -> Unit {

    @Composable
    override fun invoke(state: V4SliderState) {
        // The enabled flag follows pressed.value, which is read on each composition rather than
        // captured at construction.
        V4Track(
            height = player.barHeight.dp,
            sliderState = state,
            colors = colors,
            enabled = pressed.value
        )
    }
}
