package io.appmaster.ui.util

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.attribute.BffBorder

/**
 * An outlined text field whose outline follows the widget's border: its radii give the shape and
 * a width above 0 the outline thickness (0 keeps the default 1dp, 2dp when focused). Dashed and
 * dotted borders are drawn with dashedBorder when colorTools is given, and the outline is then
 * left out. Everything else behaves as the Material OutlinedTextField. inputBorder is the same
 * border under the name the form inputs give it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BffOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(),
    inputBorder: BffBorder? = null,
    border: BffBorder? = inputBorder,
    colorTools: ColorTools? = null,
) {
    val shape = if (border != null) roundedCornerShape(border.radius) else MaterialTheme.shapes.small
    val dashed = border != null && colorTools != null && border.width > 0 &&
        border.style != "solid" && border.style != "double"
    val focusedThickness = when {
        dashed -> 0.dp
        border != null && border.width > 0 -> border.width.dp
        else -> TextFieldDefaults.FocusedBorderThickness
    }
    val unfocusedThickness = when {
        dashed -> 0.dp
        border != null && border.width > 0 -> border.width.dp
        else -> TextFieldDefaults.UnfocusedBorderThickness
    }
    val textColor = textStyle.color.takeOrElse { colors.textColor(enabled).value }
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor))
    val outline = if (dashed) {
        Modifier.dashedBorder(border!!, ColorTools.FallbackColor.PRIMARY, colorTools!!)
    } else {
        Modifier
    }

    BasicTextField(
        value = value,
        modifier = modifier
            .then(if (label != null) Modifier.padding(top = 8.dp) else Modifier)
            .then(outline)
            .background(colors.backgroundColor(enabled).value, shape)
            .defaultMinSize(
                minWidth = TextFieldDefaults.MinWidth,
                minHeight = TextFieldDefaults.MinHeight
            ),
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = mergedTextStyle,
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else maxLines,
        decorationBox = { innerTextField ->
            TextFieldDefaults.OutlinedTextFieldDecorationBox(
                value = value,
                visualTransformation = visualTransformation,
                innerTextField = innerTextField,
                placeholder = placeholder,
                label = label,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                singleLine = singleLine,
                enabled = enabled,
                isError = isError,
                interactionSource = interactionSource,
                colors = colors,
                border = {
                    TextFieldDefaults.BorderBox(
                        enabled = enabled,
                        isError = isError,
                        interactionSource = interactionSource,
                        colors = colors,
                        shape = shape,
                        focusedBorderThickness = focusedThickness,
                        unfocusedBorderThickness = unfocusedThickness
                    )
                }
            )
        }
    )
}

/**
 * The same field for callers that name the value text and its change handler onTextChanged.
 */
@Composable
fun BffOutlinedTextField(
    text: String,
    onTextChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    singleLine: Boolean = false,
    border: BffBorder? = null,
) = BffOutlinedTextField(
    value = text,
    onValueChange = onTextChanged,
    modifier = modifier,
    readOnly = readOnly,
    label = label,
    placeholder = placeholder,
    trailingIcon = trailingIcon,
    singleLine = singleLine,
    border = border
)
