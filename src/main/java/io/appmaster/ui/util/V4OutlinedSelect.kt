package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * The anchor field of v4 selects: an outlined field holding the search text (read-only when the
 * select has no search) with the current selection drawn by selectedContent at its start, after
 * leadingIcon. While a selection is shown the placeholder is left out. Height, border width,
 * shape and colors behave as in V4OutlinedTextField. With autoSize the height is a minimum and the
 * field grows to fit its label and supporting text. isEnabled, readMode and selectedItem are the
 * same settings as enabled, readOnly and selectedContent under the names some selects give them.
 */
@Composable
fun V4OutlinedSelect(
    value: String,
    onValueChange: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    height: Int = 0,
    isEnabled: Boolean = true,
    enabled: Boolean = isEnabled,
    readMode: Boolean = false,
    readOnly: Boolean = readMode,
    autoSize: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    selectedItem: @Composable (() -> Unit)? = null,
    selectedContent: @Composable (() -> Unit)? = selectedItem,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    singleLine: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = OutlinedTextFieldDefaults.shape,
    colors: TextFieldColors = OutlinedTextFieldDefaults.colors(),
    borderWidth: Int = 1,
) {
    val start: @Composable (() -> Unit)? = if (selectedContent == null) {
        leadingIcon
    } else {
        {
            Row(
                modifier = Modifier.padding(start = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingIcon?.invoke()
                selectedContent()
            }
        }
    }
    V4OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = if (autoSize && height > 0) modifier.heightIn(min = height.dp) else modifier,
        height = if (autoSize) 0 else height,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        label = label,
        placeholder = if (selectedContent == null) placeholder else null,
        leadingIcon = start,
        trailingIcon = trailingIcon,
        supportingText = supportingText,
        isError = isError,
        singleLine = singleLine,
        interactionSource = interactionSource,
        shape = shape,
        colors = colors,
        borderWidth = borderWidth,
    )
}
