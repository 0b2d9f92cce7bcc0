package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4

/**
 * The v4 audio player: play/pause, seek bar, time labels and volume toggle (AudioPlayerBoxContent)
 * over the playback state the view model keeps on the subscribed widget.
 */
@Composable
fun V4RenderData.RenderAudioPlayer() {
    // A null subscription renders nothing.
    val widget = remember(this) {
        viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this)
    } ?: return
    // The subscribed widget must hold a V4AudioPlayer here, or this cast throws.
    val player = remember(this) { widget.widget }.value as V4AudioPlayer
    val visible = remember(this) { widget.visible }
    // -1 means no seek is pending, so the seek bar follows playback.
    val progress = remember { mutableStateOf(-1f) }
    val isPlaying = remember(widget) { widget.isPlaying }
    val isPreparing = remember(widget) { widget.isPreparing }
    val duration = remember(widget) { widget.duration }
    val currentPosition = remember(widget) { widget.currentPosition }
    val volumeOn = remember(widget) { widget.isVolumeEnabled }

    AnimatedVisibility(
        visible = visible.value,
        modifier = mainModifier,
        enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ),
        exit = shrinkOut(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ) + fadeOut(spring(stiffness = 10000f))
    ) {
        Box(
            modifier = Modifier.v4Modifier(player),
            contentAlignment = Alignment.CenterStart,
            content = { AudioPlayerBoxContent(
                player, progress, this@RenderAudioPlayer, isPlaying, isPreparing, duration, currentPosition, volumeOn
            )(this) }
        )
    }
}
