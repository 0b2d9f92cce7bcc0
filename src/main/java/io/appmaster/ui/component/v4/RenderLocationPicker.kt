/*
 * Renders a location-picker form widget as an outlined text field inside a styled background box.
 * On first render for a given model it subscribes the widget to the form view model and gets back
 * shared MutableState holders for visibility, enabled state, validation message, icon and status,
 * the widget model and a reload counter. Reading these holders makes the field recompose when the
 * form changes them. The current V4LocationPicker supplies styling, keyboard type, IME action,
 * validation colours and optional slots, while edits go through LocationTextChangeHandler. A
 * trailing row adds clear, validation and action controls based on the current text and validation
 * state.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.V4OutlinedTextField
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Background
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.github.aakira.napier.Napier

/**
 * Draws nothing when the form subscription returns null or the widget is hidden; otherwise it
 * builds every text-field parameter from the current widget model on each recomposition.
 */
@Composable
fun V4RenderData.RenderLocationPicker() {
    val model = this
    val type = widgetWrapper.type
    val keyboardManager = LocalSoftwareKeyboardController.current
    // Keyed on model, so decoding and subscribing run once per render-data instance rather than on
    // every recomposition, and a new model subscribes again.
    val remoteWidget = remember(model) {
        // Decode the array item model, if this widget is rendered inside an array
        val arrayModel = arrayWidget?.let { element ->
            val json = viewModel.json
            // A decode failure is logged and treated as no array item model, so the subscription
            // still happens with null instead of aborting the render.
            try {
                json.decodeFromJsonElement(V4LocationPicker.serializer(), element)
            } catch (e: Exception) {
                println("JE: toModel, tag=${V4LocationPicker::class.java}, error=$e, model=$element LOGS")
                Napier.e("Failed decode toModel: $element", e)
                null
            }
        }
        // The returned object's fields are MutableStates, and the reads below are what tie this
        // composable's recomposition to form updates.
        viewModel.subscribeFormWidgetV4(widgetKey, widgetWrapper, arrayModel, focusRequester, data = model)
    }
    // A null subscription means there is no form-backed state to show, so nothing is emitted.
    if (remoteWidget == null) return
    // Each holder is remembered once per model; the holder object stays the same while the form
    // changes its value.
    val visible = remember(model) { remoteWidget.visible }
    val enabled = remember(model) { remoteWidget.enabled }
    val validateMessage = remember(model) { remoteWidget.validateMessage }
    val validateIcon = remember(model) { remoteWidget.validateIcon }
    val validateStatus = remember(model) { remoteWidget.validateStatus }
    val widgetState = remember(model) { remoteWidget.widget }
    // The cast assumes the state holds a V4LocationPicker; any other type throws
    // ClassCastException during composition.
    val widget = widgetState.value as V4LocationPicker
    val value = widget.value
    // Keyed on remoteWidget rather than model; it is passed below as fillsKey, so bumping the
    // reload count makes the background box refresh.
    val reloadCount = remember(remoteWidget) { remoteWidget.reload }
    // Outer margin plus width, reused at the front of the field modifier chain.
    val composeModifier = Modifier
        .bffPadding(parentPadding, margin = widget.getMargin())
        .v4Width(widget)
    // When hidden, the subscription stays remembered, so making the widget visible again restores
    // the field without resubscribing.
    if (visible.value) {
        Box(modifier = mainModifier) {
            V4BackgroundBox(
                widget.getBackground(),
                widget.getBackgroundColor(),
                colorTools,
                widgetKey,
                viewModel,
                Modifier
                    .bffPadding(parentPadding, margin = widget.getMargin())
                    .v4Clip(widget.getRadius())
                    .v4DashedBorder(widget, ColorTools.FallbackColor.PRIMARY, colorTools)
                    .v4Width(widget),
                Modifier.v4Width(widget),
                fillsKey = reloadCount.value
            ) {
                //region Modifier
                var fieldModifier: Modifier = Modifier
                // A fill is drawn only when an input background colour is set; otherwise the field
                // shows the box background behind it.
                if (widget.inputBackgroundColor.isNotEmpty()) {
                    fieldModifier = Modifier.v4Background(widget.inputBackgroundColor, ColorTools.FallbackColor.ACCENT_TEXT, colorTools, widget.getRadius())
                }
                // composeModifier comes first, so the margin is applied outside the optional field
                // background.
                fieldModifier = composeModifier.then(fieldModifier)
                //endregion
                val placeholder: (@Composable () -> Unit)? = if (widget.placeholder.isNotBlank()) {
                    { LocationPickerPlaceholder(widget, model) }
                } else null
                val textStyle = widget.getFont().textStyle(colorTools)
                // LocationPickerLabel returns a composable that is invoked inside the slot lambda,
                // while the placeholder helper above is called directly.
                val label: (@Composable () -> Unit)? = if (widget.label.isNotBlank()) {
                    { LocationPickerLabel(widget, model)() }
                } else null
                val leadingIcon: (@Composable () -> Unit)? = if (widget.iconPrefix.isNotBlank()) {
                    { LocationPickerIconContent(widget, model) }
                } else null
                // Checks run in order and the first match wins; for example, a number-input widget
                // type gets Number even if its keyboardType is email.
                val keyboardOptions = KeyboardOptions(keyboardType = when {
                    BffTargetType.isV4NumberInput(type) || widget.keyboardType.isNumber() -> KeyboardType.Number
                    widget.keyboardType.isEmail() -> KeyboardType.Email
                    widget.keyboardType.isPhone() -> KeyboardType.Phone
                    widget.keyboardType.isUri() -> KeyboardType.Uri
                    widget.keyboardType.isPassword() -> KeyboardType.Password
                    widget.keyboardType.isAscii() -> KeyboardType.Ascii
                    widget.keyboardType.isDecimal() -> KeyboardType.Decimal
                    else -> KeyboardType.Text
                }, imeAction = when {
                    // A following field takes priority and gets Next; a single-line field with no
                    // successor gets Done, which hides the keyboard through the actions below.
                    nextFocusRequester != null -> ImeAction.Next
                    BffTargetType.isV4InputMultiline(type) -> ImeAction.Default
                    else -> ImeAction.Done
                })
                // Both handlers use safe calls, so without a keyboard controller or next focus
                // requester the action does nothing.
                val keyboardActions = KeyboardActions(onDone = { keyboardManager?.hide() }, onNext = { nextFocusRequester?.requestFocus() })
                // Validation status selects the indicator colour, and any other status passes an
                // empty string; the final argument is true when the widget is borderless or its
                // border width is zero.
                val colors = WidgetRender.getV4InputColors(widget.getFont(), widget.placeholderColor, when (validateStatus.value) {
                    BpsInputValidateStatus.ERROR -> "#dc3545"
                    BpsInputValidateStatus.WARNING -> "#ffc107"
                    BpsInputValidateStatus.SUCCESS -> "#28a745"
                    else -> ""
                }, colorTools, widget.borderless || widget.borderWidth.sizeInt == 0)
                // The supporting slot exists only if assistive text or a validation message is
                // non-blank; an empty pair removes the slot entirely.
                val supportingText: (@Composable () -> Unit)? = if (widget.assistiveText.isBlank() && validateMessage.value.isBlank()) null else {
                    { LocationAssistiveTextContent(widget, model, validateMessage)() }
                }
                // The font transform applies only to the displayed text. Edits go through the
                // change handler, so the stored value keeps the text as typed.
                V4OutlinedTextField(
                    value,
                    LocationTextChangeHandler(widget, this@RenderLocationPicker),
                    fieldModifier,
                    widget.inputHeight.sizeInt,
                    enabled.value,
                    textStyle = textStyle,
                    label = label,
                    placeholder = placeholder,
                    leadingIcon = leadingIcon,
                    trailingIcon = {
                        RenderLocationPickerTrailing(value, widget, model, validateIcon, validateStatus)
                    },
                    supportingText = supportingText,
                    keyboardOptions = keyboardOptions,
                    keyboardActions = keyboardActions,
                    visualTransformation = widget.getFont().displayTransformation(),
                    singleLine = !BffTargetType.isV4InputMultiline(type),
                    shape = widget.inputRadius.V4RoundedCornerShape(),
                    colors = colors,
                    focusedBorderWidth = widget.borderWidth.sizeInt
                )
            }
        }
    } else {
        // nothing
    }
}

// Clear button, validation indicator and action button shown at the end of the input
@Composable
private fun V4RenderData.RenderLocationPickerTrailing(text: String, widget: V4LocationPicker, model: V4RenderData, validateIcon: MutableState<Boolean>, validateStatus: MutableState<BpsInputValidateStatus>) {
    // Items appear left to right in fixed order: clear button, validation indicator, then the
    // divider and action button.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // The clear button needs both non-blank text and a clearable widget; whitespace-only text
        // hides it.
        if (text.isNotBlank() && widget.clearable) {
            TextButton(onClick = {
                LocationPickerClearAction(widget, model)()
            }, modifier = Modifier.size(38.dp), shape = CircleShape) {
                ClearIconContent(model)(this)
            }
        }
        if (validateIcon.value) {
            // While validation is running, a spinner replaces the status icon.
            if (validateStatus.value.isValidating()) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp).padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp), color = colorTools.getColorFromFallback(ColorTools.FallbackColor.ACCENT).toComposeColor(), strokeWidth = 2.dp)
            } else if (validateStatus.value.isNotNo()) {
                // Icon name and colour come from the same status, so ERROR, WARNING and SUCCESS
                // each get a matching icon and colour; any other status gets empty strings.
                FontAwesomeIconComponent(name = when (validateStatus.value) {
                    BpsInputValidateStatus.ERROR -> "fa-light fa-circle-xmark"
                    BpsInputValidateStatus.WARNING -> "fa-light fa-circle-exclamation"
                    BpsInputValidateStatus.SUCCESS -> "fa-light fa-circle-check"
                    else -> ""
                }, size = 20, color = when (validateStatus.value) {
                    BpsInputValidateStatus.ERROR -> "#dc3545"
                    BpsInputValidateStatus.WARNING -> "#ffc107"
                    BpsInputValidateStatus.SUCCESS -> "#28a745"
                    else -> ""
                }, colorTools = colorTools)
            } else {
                // nothing
            }
        }
        // Any action button type other than hidden adds a divider and the action button.
        if (!widget.actionButtonType.isHide()) {
            // The divider is 2 dp taller than the input; for example, an input height of 40 gives
            // a 42 dp divider.
            Box(modifier = Modifier.width(1.dp).height((widget.inputHeight.sizeInt + 2).toFloat().dp).background("#777777".toComposeColor()))
            // The default action receives the text currently shown in the field.
            TextButton(onClick = {
                LocationPickerDefaultAction(widget, model, text)()
            }, modifier = Modifier.width(widget.actionButtonWidth.sizeInt.toFloat().dp).height(widget.inputHeight.sizeInt.toFloat().dp), shape = CircleShape) {
                LocationPickerButtonIcon(widget, model)
            }
        }
    }
}
