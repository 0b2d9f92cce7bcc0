/*
 * Keeps every setting of an outlined text field and, when called with the inner text field
 * composable, renders it through V4DecorationBox. Only the plain text of the TextFieldValue is
 * handed on. The container slot is filled from the same enabled, error, interaction, colours and
 * shape values, so the outline follows the field's state. The optional slots are passed through
 * unchanged, null included.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

class OutlinedTextFieldDecorationLambda(
    private val value: TextFieldValue,
    private val minLines: Int,
    private val enabled: Boolean,
    private val singleLine: Boolean,
    private val visualTransformation: VisualTransformation,
    private val interactionSource: MutableInteractionSource,
    private val isError: Boolean,
    private val label: @Composable (() -> Unit)?,
    private val placeholder: @Composable (() -> Unit)?,
    private val leadingIcon: @Composable (() -> Unit)?,
    private val trailingIcon: @Composable (() -> Unit)?,
    private val prefix: @Composable (() -> Unit)?,
    private val suffix: @Composable (() -> Unit)?,
    private val supportingText: @Composable (() -> Unit)?,
    private val colors: TextFieldColors,
    private val shape: Shape,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        // The selection and composition of value are not passed on, only its text. The container
        // lambda builds a new OutlinedTextFieldContainerLambda each time it runs and calls it at
        // once.
        V4DecorationBox(
            value = value.text,
            innerTextField = innerTextField,
            singleLine = singleLine,
            enabled = enabled,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            isError = isError,
            label = label,

            minLines = minLines,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            prefix = prefix,
            suffix = suffix,
            supportingText = supportingText,
            shape = shape,
            colors = colors,
            container =
            { OutlinedTextFieldContainerLambda(
                enabled,
                isError,
                interactionSource,
                colors,
                shape
            )() }
        )
    }
}
