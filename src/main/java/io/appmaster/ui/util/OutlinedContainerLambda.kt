/*
 * When invoked inside composition, draws the outlined text-field container from the stored
 * settings, never in the error style, with border widths taken from an integer thickness.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

class OutlinedContainerLambda(
    val enabled: Boolean,
    val readOnly: Boolean,
    val interactionSource: MutableInteractionSource,
    val colors: TextFieldColors,
    val shape: Shape,
    val thickness: Int
) {
    @Composable
    operator fun invoke() {
        // A thickness below 1 is raised to 1, and the focused border is one dp wider: thickness 0
        // gives 1dp unfocused and 2dp focused, and thickness 3 gives 3dp and 4dp.
        return OutlinedTextFieldDefaults.ContainerBox(
            enabled = enabled,
            isError = false,
            interactionSource = interactionSource,
            colors = colors,
            shape = shape,
            focusedBorderThickness = (thickness.coerceAtLeast(1) + 1).dp,
            unfocusedBorderThickness = thickness.coerceAtLeast(1).dp
        )
    }
}
