package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The outlined decoration of v4 text fields: the Material 3 outlined decoration box with the
 * given container. The line count and shape are applied by the text field and the container, so
 * they only pass through here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun V4DecorationBox(
    value: String,
    minLines: Int,
    innerTextField: @Composable () -> Unit,
    enabled: Boolean,
    singleLine: Boolean,
    visualTransformation: VisualTransformation,
    interactionSource: MutableInteractionSource,
    isError: Boolean,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    colors: TextFieldColors,
    shape: Shape = OutlinedTextFieldDefaults.shape,
    container: @Composable () -> Unit,
) {
    OutlinedTextFieldDefaults.DecorationBox(
        value = value,
        innerTextField = innerTextField,
        enabled = enabled,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        isError = isError,
        label = label,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        prefix = prefix,
        suffix = suffix,
        supportingText = supportingText,
        colors = colors,
        container = container,
    )
}

/**
 * The outlined decoration of v4 selects: as V4DecorationBox, with the selection
 * (additionalContent) drawn after the leading icon. A select shows no error state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun V4SelectDecorationBox(
    value: String,
    maxLines: Int,
    innerTextField: @Composable () -> Unit,
    enabled: Boolean,
    readOnly: Boolean,
    visualTransformation: VisualTransformation,
    interactionSource: MutableInteractionSource,
    singleLine: Boolean,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    label: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    additionalContent: @Composable (() -> Unit)? = null,
    colors: TextFieldColors,
    container: OutlinedContainerLambda,
) {
    val start: @Composable (() -> Unit)? = if (additionalContent == null) {
        leadingIcon
    } else {
        {
            Row(verticalAlignment = Alignment.CenterVertically) {
                leadingIcon?.invoke()
                additionalContent()
            }
        }
    }
    OutlinedTextFieldDefaults.DecorationBox(
        value = value,
        innerTextField = innerTextField,
        enabled = enabled,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        isError = false,
        label = label,
        placeholder = placeholder,
        leadingIcon = start,
        trailingIcon = trailingIcon,
        prefix = prefix,
        suffix = suffix,
        supportingText = supportingText,
        colors = colors,
        container = { container() },
    )
}
