/*
 * Draws an audio player's controls inside a box as one horizontal row: a play or pause button, a
 * seek slider, a time label and a volume toggle. Every control except the label appears only when
 * the player enables it. All playback state comes in as MutableState objects owned by the caller,
 * so reading their values here recomposes the row whenever the caller changes them. The slider
 * writes drag values into progress, and its finish handler is given the same progress and duration
 * states.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.ui.app.ifTrueString
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.toComposeColor

/**
 * The states are not copied: anything else holding the same objects sees the slider's writes to
 * progress and drives isPlaying, isLoading, position and duration.
 */
class AudioPlayerBoxContent(
    private val player: V4AudioPlayer,
    private val progress: MutableState<Float>,
    private val data: V4RenderData,
    private val isPlaying: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val duration: MutableState<Int>,
    private val position: MutableState<Int>,
    private val volumeOn: MutableState<Boolean>
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope): Unit = with(scope) {
        // Children sit 8dp apart and are vertically centred, in the order play, seek, time,
        // volume.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // When the play button is hidden, the loading indicator is hidden too, since it only
            // ever replaces the button's icon.
            if (player.showPlayButton) {
                Box(
                    modifier = Modifier.clickable(onClick = FragmentExitAction(player, data, isPlaying)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Loading is checked first, so the spinner wins over both icons even while
                    // isPlaying is true.
                    if (isLoading.value) {
                        // The spinner takes the BLACK fallback colour rather than
                        // player.controlsColor, so it can differ from the icons.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = data.colorTools.getColorFromFallback(
                                ColorTools.FallbackColor.BLACK
                            ).toComposeColor(),
                            strokeWidth = 4.dp
                        )
                    } else if (!isPlaying.value) {
                        FontAwesomeIconComponent("fa-solid fa-play", size = 20, hexColor = player.controlsColor, colorTools = data.colorTools)
                    } else {
                        FontAwesomeIconComponent("fa-solid fa-pause", size = 20, hexColor = player.controlsColor, colorTools = data.colorTools)
                    }
                }
            }

            if (player.showSeekBar) {
                // -1 means no seek value is pending, so the slider follows playback
                val sliderPosition = if (progress.value != -1f) {
                    progress.value
                } else {
                    // Guards against 0/0, which would give NaN as the slider value before a
                    // duration is known.
                    if (duration.value == 0) {
                        0f
                    } else {
                        // Example: position 30 and duration 120 give 30f / 120f = 0.25, so the
                        // thumb sits a quarter of the way along.
                        position.value.toFloat() / duration.value.toFloat()
                    }
                }
                // Each of the three colours is passed PRIMARY as its fallback.
                val sliderColors = SliderDefaults.colors(
                    thumbColor = data.colorTools.getColor(
                        player.handleColor,
                        ColorTools.FallbackColor.PRIMARY
                    ).toComposeColor(),
                    activeTrackColor = data.colorTools.getColor(
                        player.progressColor,
                        ColorTools.FallbackColor.PRIMARY
                    ).toComposeColor(),
                    inactiveTrackColor = data.colorTools.getColor(
                        player.trackColor,
                        ColorTools.FallbackColor.PRIMARY
                    ).toComposeColor()
                )

                // Remembered so that the thumb gets the same interaction source across
                // recompositions.
                val seekInteractionSource = remember { MutableInteractionSource() }
                // Remembered with no key, so it keeps the progress state from the first
                // composition even if a later composition passes a different one.
                val callback = remember { SliderValueUpdater(progress) }

                // The slider is enabled only while isPlaying is true, so a paused player cannot be
                // seeked. weight(1f) gives it the row's leftover width.
                Slider(
                    value = sliderPosition,
                    onValueChange = callback,
                    modifier = Modifier
                        .weight(1f)
                        .height(24.dp),
                    enabled = isPlaying.value,
                    onValueChangeFinished = AudioSeekAction(progress, data, duration),
                    thumb = { SliderThumbContent(seekInteractionSource, sliderColors, player, isPlaying)(it) },
                    track = { AudioPlayerTrackContent(player, sliderColors, isPlaying)(it) }
                )
            }
            // The current-time text and the duration text are joined with nothing between them,
            // and each depends on its own flag. The colour is a fixed grey at 60% alpha and
            // ignores the player's colours.
            Text(
                text = player.showCurrentTime.ifTrueString(remember { TimeLabelProvider(position) }).plus(player.showDurationTime.ifTrueString(remember { PlaybackDurationLabel(duration) })),
                color = "#3C3C43".toComposeColor().copy(alpha = .6f),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Start,
            )

            if (player.showVolumeButton) {
                // Clipping comes before clickable, so the click feedback is bounded by the circle.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(onClick = MuteToggleAction(volumeOn, data)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The icon follows volumeOn, so it switches as soon as that state changes.
                    FontAwesomeIconComponent(if (volumeOn.value) "fa-solid fa-volume fa-fw fa-fw" else "fa-solid fa-volume-xmark fa-fw fa-fw", size = 20, hexColor = player.controlsColor, colorTools = data.colorTools)
                }
            }
        }
    }

}
