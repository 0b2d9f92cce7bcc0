/*
 * Keeps the settings for an outlined text field's container so they can be passed as a
 * parameterless composable. Each call draws Material 3's outlined ContainerBox with the stored
 * enabled, error, interaction, shape and colour values.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

class OutlinedTextFieldContainerLambda(
    private val enabled: Boolean,
    private val isError: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val colors: TextFieldColors,
    private val shape: Shape,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The suppression lets this call compile although the ContainerBox overload is deprecated
        // at error level.
        @Suppress("DEPRECATION_ERROR")
        OutlinedTextFieldDefaults.ContainerBox(
            enabled = enabled,
            isError = isError,

            interactionSource = interactionSource,
            shape = shape,
            colors = colors,
        )
    }
}
