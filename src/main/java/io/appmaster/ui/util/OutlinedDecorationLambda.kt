/*
 * Supplies the decoration box for an outlined text field. Given the inner text field composable,
 * it passes every stored setting to V4DecorationBox and draws the outline with a Material 3
 * outlined container box. The border width comes from thickness with a floor of 1, and the focused
 * border is one dp wider than the unfocused one.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

internal class OutlinedDecorationLambda(
    val text: String,
    val lines: Int,
    val enabled: Boolean,
    val singleLine: Boolean,
    val visualTransformation: VisualTransformation,
    val interactionSource: MutableInteractionSource,
    val isError: Boolean,
    val leadingIcon: @androidx.compose.runtime.Composable () -> Unit,
    val trailingIcon: @androidx.compose.runtime.Composable () -> Unit,
    val prefix: @androidx.compose.runtime.Composable () -> Unit,
    val suffix: @androidx.compose.runtime.Composable () -> Unit,
    val label: @androidx.compose.runtime.Composable () -> Unit,
    val placeholder: @androidx.compose.runtime.Composable () -> Unit,
    val supportingText: @androidx.compose.runtime.Composable () -> Unit,
    val colors: TextFieldColors,
    val shape: Shape,
    val thickness: Int
) : @androidx.compose.runtime.Composable (@androidx.compose.runtime.Composable () -> Unit) -> Unit {
    /**
     * The container's last two arguments are the focused and unfocused border widths. For example,
     * thickness 0 or less gives 2dp focused and 1dp unfocused, and thickness 3 gives 4dp and 3dp.
     */
    @androidx.compose.runtime.Composable
    override fun invoke(innerTextField: @androidx.compose.runtime.Composable () -> Unit) = V4DecorationBox(
        text, lines, innerTextField, enabled, singleLine,
        visualTransformation, interactionSource, isError, leadingIcon, trailingIcon, prefix,
        suffix, label, placeholder, supportingText, colors,
        container = {
            OutlinedTextFieldDefaults.ContainerBox(
                enabled, isError, interactionSource, colors,
                shape, (thickness.coerceAtLeast(1) + 1).dp, thickness.coerceAtLeast(1).dp
            )
        }
    )
}
