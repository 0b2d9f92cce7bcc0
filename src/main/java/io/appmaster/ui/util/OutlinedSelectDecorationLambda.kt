/*
 * Stores every setting of an outlined select field in an object that serves as the field's
 * decoration callback. When it is invoked with the inner text field, it passes the stored values
 * to V4SelectDecorationBox, along with an outlined container built from some of them.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Every property is passed through unchanged. shape and decorationFlags are used only to build the
 * container.
 */
public class OutlinedSelectDecorationLambda(
  public val value: String,
  public val maxLines: Int,
  public val enabled: Boolean,
  public val readOnly: Boolean,
  public val visualTransformation: VisualTransformation,
  public val interactionSource: MutableInteractionSource,
  public val singleLine: Boolean,
  public val leadingIcon: @Composable () -> Unit,
  public val trailingIcon: @Composable () -> Unit,
  public val prefix: @Composable () -> Unit,
  public val suffix: @Composable () -> Unit,
  public val placeholder: @Composable () -> Unit,
  public val label: @Composable () -> Unit,
  public val supportingText: @Composable () -> Unit,
  public val additionalContent: @Composable () -> Unit,
  public val colors: TextFieldColors,
  public val shape: Shape,
  public val decorationFlags: Int,
) : @Composable (@Composable () -> Unit) -> Unit {
  /**
   * enabled, singleLine, interactionSource and colors go to both the box and the container, so
   * both see the same values. A new container object is built on each invocation.
   */
  @Composable
  override fun invoke(innerTextField: @Composable () -> Unit) = V4SelectDecorationBox(
    value = value,
    maxLines = maxLines,
    innerTextField = innerTextField,
    enabled = enabled,
    readOnly = readOnly,
    visualTransformation = visualTransformation,
    interactionSource = interactionSource,
    singleLine = singleLine,
    leadingIcon = leadingIcon,
    trailingIcon = trailingIcon,
    prefix = prefix,
    suffix = suffix,
    placeholder = placeholder,
    label = label,
    supportingText = supportingText,
    additionalContent = additionalContent,
    colors = colors,
    container = OutlinedContainerLambda(enabled, singleLine, interactionSource, colors, shape, decorationFlags),
  )
}
