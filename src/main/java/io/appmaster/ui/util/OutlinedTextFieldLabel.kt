/*
 * Draws an outlined text field's label with a color and text style that follow the field's state.
 * The color comes from the field colors, using the enabled flag, the error flag and the
 * interaction source. The style is blended between the subtitle1 and caption typography by
 * fraction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.material.InputPhase
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.lerp

class OutlinedTextFieldLabel(
    private val fraction: Float,
    private val colors: TextFieldColors,
    private val enabled: Boolean,
    private val phase: InputPhase,
    private val isError: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // An empty, unfocused field never shows the label in the error color
        val color = colors.labelColor(
            enabled,
            if (phase == InputPhase.UnfocusedEmpty) false else isError,
            interactionSource,
        )
        // A fraction of 0 gives subtitle1 and 1 gives caption, while 0.5 lands halfway between the
        // two font sizes.
        val labelStyle = lerp(
            MaterialTheme.typography.subtitle1,
            MaterialTheme.typography.caption,
            fraction,
        )
        // color is a State, so reading value here recomposes the label when the color changes.
        Decoration(color.value, labelStyle, content)
    }
}
