package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.ui.component.widget.V4RenderData

/**
 * Play/pause click of the v4 audio player: sends the opposite of the current state, pause while
 * playing and play otherwise, for this widget.
 */
internal class FragmentExitAction(
    private val player: V4AudioPlayer,
    private val renderData: V4RenderData,
    private val isPlaying: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val actionType = if (isPlaying.value) BffActionType.PAUSE_AUDIO else BffActionType.PLAY_AUDIO
        // The current time in milliseconds serves as the action key.
        renderData.viewModel.sendAction(
            BffAction(
                System.currentTimeMillis().toString(),
                renderData.widgetKey,
                "audio",
                actionType
            )
        )
    }
}
