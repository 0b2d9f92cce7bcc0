/*
 * Disposable-effect body that starts nothing itself. It returns a TapPressOnDispose built from the
 * shared press state and interaction source, so clean-up on disposal is defined by that object.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class TapPressDisposableEffect(
    private val pressState: MutableState<PressInteraction.Press?>,
    private val interactionSource: MutableInteractionSource,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        TapPressOnDispose(pressState, interactionSource)
}
