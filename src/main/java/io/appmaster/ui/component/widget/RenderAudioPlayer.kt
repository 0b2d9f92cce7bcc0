/*
 * Renders a server-described audio player as an elevated, rounded card that fades and expands in
 * and out with the widget's visibility state. The composable subscribes to the widget, reads its
 * BffAudioPlayer description for padding and width, and hands the widget's playback states plus a
 * local progress state to AudioPlayerContent. When the player has a non-blank value and autoplay
 * is set, it sends one play or pause action to the view model.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetWidth

@Composable
fun WidgetRenderData.RenderAudioPlayer() {
    // Keyed on this render data, so new data resubscribes; a null subscription returns before
    // anything is drawn.
    val widget = remember(this) {
        viewModel.subscribeWidget3(widgetKey, widgetWrapper, this)
    } ?: return

    // Progress starts at -1f and lives only in this composition; AudioPlayerContent receives the
    // state itself and can update it.
    val progress = remember { mutableStateOf(-1f) }
    val player = remember(this) {
        widget.widget
    }
    val data = player.value as BffAudioPlayer
    var mod = mainModifier
    mod = mod.bffPadding(parentPadding, margin = data.margin)

    // Padding is applied before width, and a missing parentWidth is passed as -1.
    mod = mod.bffWidgetWidth(data.width, parentWidth ?: -1, margin = data.margin)

    // These remembered state holders are read by AudioPlayerContent, so playback updates recompose
    // the content.
    val currentPosition = remember { widget.currentPosition }
    val duration = remember { widget.duration }
    val isPlaying = remember { widget.isPlaying }
    val isPreparing = remember { widget.isPreparing }

    // Drives AnimatedVisibility: on hide the card shrinks and fades out, and on show it fades and
    // expands in.
    val visible = remember(this) {
        widget.visible
    }

    val context = LocalContext.current
    // Flag that stops the autoplay block from sending its action a second time.
    val autoplaySent = remember { mutableStateOf(false) }

    AnimatedVisibility(
        visible = visible.value,
        enter = fadeIn(
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessHigh
            )
        ) + expandIn(
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ),
        exit = shrinkOut(
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ) + fadeOut(
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessHigh
            )
        )
    ) {

        Card(
            modifier = mod,
            shape = RoundedCornerShape(12.dp),
            elevation = 3.dp
        ) {
            AudioPlayerContent(
                widget = data,
                context = context,
                progress = progress,
                currentPosition = currentPosition,
                duration = duration,
                isPlaying = isPlaying,
                data = this@RenderAudioPlayer,
                isPreparing = isPreparing
            )

        }

        // A blank value skips the autoplay block entirely.
        val needAutoPlay = data.value.isNotBlank()
        if (needAutoPlay) {
            // Sends the autoplay action once, the first time the player is shown
            remember {
                // The action depends on the current playing state: PLAY_AUDIO when not playing,
                // otherwise PAUSE_AUDIO.
                if (data.autoplay && !autoplaySent.value) {
                    autoplaySent.value = true
                    val viewModel = viewModel
                    // The key is the current time in milliseconds as text, and the target is this
                    // widget's key.
                    val action = BffAction(
                        _key = System.currentTimeMillis().toString(),
                        _target = widgetKey,
                        _targetType = "ma-audio-player",
                        _action = if (!isPlaying.value) BffActionType.PLAY_AUDIO else BffActionType.PAUSE_AUDIO
                    )
                    viewModel.sendAction(action)
                }
                true
            }
        }
    }
}
