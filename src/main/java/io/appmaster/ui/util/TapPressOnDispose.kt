package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Leaving the composition mid-press cancels that press, so the interaction source is not left with
 * a press that never ends.
 */
class TapPressOnDispose(
    private val pressState: MutableState<PressInteraction.Press?>,
    private val interactionSource: MutableInteractionSource,
) : DisposableEffectResult {
    override fun dispose() {
        pressState.value?.let { press ->
            interactionSource.tryEmit(PressInteraction.Cancel(press))
            pressState.value = null
        }
    }
}
