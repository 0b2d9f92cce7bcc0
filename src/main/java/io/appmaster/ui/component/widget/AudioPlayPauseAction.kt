/*
 * Click handler that toggles audio playback by sending a PLAY_AUDIO or PAUSE_AUDIO action for this
 * audio widget to the view model. It only reads the shared isLoading and isPlaying flags and never
 * changes them, so the icon changes only when other code updates isPlaying.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.ui.component.WidgetRenderData

internal class AudioPlayPauseAction(
    private val player: BffAudioPlayer,
    private val widgetData: WidgetRenderData,
    private val isLoading: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Taps made while loading are dropped, so nothing is sent until isLoading turns false.
        if (isLoading.value) {
            return
        }
        // A blank player value, such as an empty or whitespace-only string, sends no action.
        if (player.value.isBlank()) {
            return
        }
        val actionType = if (isPlaying.value) {
            BffActionType.PAUSE_AUDIO
        } else {
            BffActionType.PLAY_AUDIO
        }
        // The first argument is the current epoch milliseconds as a string.
        val action = BffAction(
            System.currentTimeMillis().toString(),
            widgetData.widgetKey,
            "ma-audio-player",
            actionType,
        )
        widgetData.viewModel.sendAction(action)
    }
}
