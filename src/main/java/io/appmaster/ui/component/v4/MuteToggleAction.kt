/*
 * Sends an audio action for the widget that asks to mute or unmute, chosen from the current muted
 * state.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.component.widget.V4RenderData

internal class MuteToggleAction(
    private val mutedState: MutableState<Boolean>,
    private val renderData: V4RenderData
): () -> Unit {
    override fun invoke() {
        // The current time in milliseconds, as a string, becomes the action's first argument.
        // mutedState is only read here and is never changed.
        renderData.viewModel.sendAction(
            BffAction(
                System.currentTimeMillis().toString(),
                renderData.widgetKey,
                "audio",
                if (!mutedState.value) {
                    BffActionType.MUTE
                } else {
                    BffActionType.UNMUTE
                }
            )
        )
    }
}
