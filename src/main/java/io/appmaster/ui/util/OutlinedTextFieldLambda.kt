/*
 * Forwards a text-field layout request to IconsWithTextFieldLayout without changing any value.
 * Only one argument is renamed: borderWidth becomes border, and the other thirteen pass under
 * their own names, so both functions accept the same slots, colours, alpha, shape and size
 * callback.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

@Composable
internal fun OutlinedTextFieldLambda(
    leadingIcon: @Composable (() -> Unit)?,
    contentWithModifier: @Composable (Modifier) -> Unit,
    placeholder: @Composable (() -> Unit)?,
    label: @Composable (() -> Unit)?,
    trailingIcon: @Composable (() -> Unit)?,
    enabled: Boolean,
    backgroundColor: Color,
    contentColor: Color,
    alpha: Float,
    onSizeChanged: (Size) -> Unit,
    shape: Shape,
    borderWidth: Dp,
    borderColor: Color,
    focusedBorderColor: Color
) {
    // The nullable slots, such as leadingIcon, placeholder, label and trailingIcon, pass through
    // as they are, so a null here reaches IconsWithTextFieldLayout as null.
    IconsWithTextFieldLayout(
        leadingIcon = leadingIcon,
        contentWithModifier = contentWithModifier,
        placeholder = placeholder,
        label = label,
        trailingIcon = trailingIcon,
        enabled = enabled,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        alpha = alpha,
        onSizeChanged = onSizeChanged,
        shape = shape,
        border = borderWidth,
        borderColor = borderColor,
        focusedBorderColor = focusedBorderColor,
    )
}
