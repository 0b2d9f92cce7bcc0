/*
 * Runs one blink cycle inside cursorBlinkContext: it snaps the cursor alpha to fully visible, then
 * animates it to zero with the internal cursorAnimationSpec.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.cursorAnimationSpec
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.withContext

suspend fun CursorBlinkEffect(animatable: Animatable<Float, AnimationVector1D>) {
    withContext(cursorBlinkContext) {
        animatable.snapTo(1f)
        animatable.animateTo(0f, cursorAnimationSpec)
    }
}
