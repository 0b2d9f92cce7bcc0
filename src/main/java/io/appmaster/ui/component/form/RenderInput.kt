/*
 * Renders one form text input in Compose from a WidgetRenderData receiver. It subscribes the
 * widget to its form state once per receiver and reads state holders from the returned object. It
 * then draws an outlined text field with an optional label, placeholder, trailing status or
 * password icon, and a helper or validation line beneath. Edits go back through
 * viewModel.updateFormWidget, and focus changes send on_focus/on_blur to the supervisor, with
 * validation on blur. While the field is focused and the keyboard is open, its window position
 * sets a scroll target once, and the shared scrollState is animated there.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffInput
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputType
import io.appmaster.sdk.entity.widget.BffKeyboardType
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.capitalize
import io.appmaster.ui.component.widget.toTextDecoration
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.BffFocusState
import io.appmaster.ui.util.BffOutlinedTextField
import io.appmaster.ui.util.SyncFormWidgetAction
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Composable extension on WidgetRenderData. All remembered state is keyed on the receiver, so a
 * new WidgetRenderData instance starts again with fresh subscription, focus and scroll state.
 */
@Composable
fun WidgetRenderData.RenderInput() {
    // The input type derived from the element type decides three things below: whether a Number
    // keyboard is forced, whether the field is single-line, and whether the IME action is Default.
    val widgetType = BffTargetType.getInputTypeFromArray(widgetWrapper.elementType)
    val keyboardController = LocalSoftwareKeyboardController.current
    // The subscription runs only on the first composition for this receiver. It gets the parsed
    // array widget (if any), the focus requester and the input type. A null result means nothing
    // at all is rendered.
    val widget = remember(this) {
        viewModel.subscribeFormWidget3(
            widgetKey,
            widgetWrapper,
            arrayWidget?.toBffInput(viewModel.json),
            focusRequester,
            widgetType,
            this
        )
    }
    if (widget != null) {
        // Each of these holders is remembered once, but their .value is read during composition
        // below, so the UI follows later updates to them.
        val visible = remember(this) { widget.visible }
        val enabled = remember(this) { widget.enabled }
        val removeFocus = remember(this) { widget.removeFocus }
        val value = remember(this) { widget.value }
        val errorMsg = remember(this) { widget.validateMessage }
        val errorIcon = remember(this) { widget.validateIcon }
        val validateType = remember(this) { widget.validateStatus }
        // Only the holder is remembered; .value is read on every composition, so instance reflects
        // the latest widget. The cast throws if the widget is not a BffInput.
        val instance = remember(this) { widget.widget }.value as BffInput
        // Focus goes Disabled → Active on focus → ActiveParent after the keyboard scroll step →
        // Inactive on blur. Because blur handling only runs from Active or ActiveParent, an
        // unfocused callback while still Disabled does not validate or send on_blur.
        val focusState = remember(this) {
            mutableStateOf(BffFocusState.Disabled)
        }
        val coroutine = rememberCoroutineScope()
        // A value of 0 means no scroll target has been computed yet; the positioning callback only
        // computes one while it is 0.
        val maxScroll = remember(this) {
            mutableIntStateOf(0)
        }
        // Height in raw pixels, so it can be compared with the pixel window coordinates and
        // keyboard height used in onGloballyPositioned.
        val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels
        val focusManager = LocalFocusManager.current
        val showHelperStatus = remember(this) { mutableStateOf(false) }
        // Used below to convert the measured pixel size of the column into dp.
        val density = LocalContext.current.resources.displayMetrics.density
        // Holds -1 in both dimensions until the column is first measured.
        val size = remember(this) { mutableStateOf(IntSize(-1, -1)) }
        // Keyed on the widget object rather than the receiver; its value is passed to
        // BffBackgroundBox as reload.
        val reload = remember(widget) {
            widget.reload
        }
        // A removeFocus request is handled during composition: focus is cleared, and the flag is
        // reset through the view model so it acts once per request. Clearing focus triggers the
        // blur path in onFocusChanged.
        if (removeFocus.value) {
            focusManager.clearFocus()
            viewModel.updateFormWidget(widgetKey, removeFocus = false)
        }
        // fillWidth is honoured only when the configured width size is -1; a missing parent width
        // is passed as -1.
        val wDsp = instance.width
        val width = Modifier.bffWidgetWidth(
            wDsp,
            parentWidth ?: -1,
            if (wDsp.size == -1) fillWidth else false,
            margin = instance.margin
        )
        val hDsp = instance.height
        val heightParent = parentHeight
        // The height, positioning, focus and focus-requester modifiers below are applied to the
        // text field itself, so positions and focus events refer to the field rather than to its
        // background box.
        val modifier = width
            .bffWidgetHeight(hDsp, heightParent ?: -1, fillHeight, instance.margin)
            .onGloballyPositioned { coordinates ->
                if (focusState.value == BffFocusState.Active) {
                    // If the keyboard is not yet open, the state stays Active, and a later
                    // positioning pass tries again.
                    if (CoreApplication.isKeyboardOpen()) {
                        // Scroll the field into the middle of the space left above the keyboard
                        val center: Int = (screenHeight - CoreApplication.keyboardHeight) / 2
                        val yCoordOfWidget = coordinates.positionInWindow().y.roundToInt()
                        val height = coordinates.boundsInWindow().height.roundToInt()
                        val endPoint = yCoordOfWidget + height
                        // Example: screen 2000 px, keyboard 800 px gives center 600; a field at
                        // y=900 with height 100 ends at 1000, so the offset is 400. With the
                        // current scroll at 150, the target becomes 550.
                        val offsetFromCenter = endPoint - center
                        // The target is only set when the field starts below the center line and
                        // no target exists yet; otherwise the existing target is reused.
                        if (yCoordOfWidget > center && maxScroll.value == 0) {
                            val sYPixel: Int = offsetFromCenter + (scrollState?.value ?: 0)
                            maxScroll.value = sYPixel
                        }
                        // Without a scrollState nothing scrolls. animateScrollTo suspends, so it
                        // runs in the remembered coroutine scope, and only when the target differs
                        // from the current position.
                        scrollState?.let { scroll ->
                            if (maxScroll.value > 0 && maxScroll.value != scroll.value) {
                                coroutine.launch {
                                    scroll.animateScrollTo(maxScroll.value)
                                }
                            }
                        }
                        // Moving to ActiveParent stops later positioning callbacks from repeating
                        // this scroll logic until focus is regained.
                        focusState.value = BffFocusState.ActiveParent
                    }
                }
            }
            .onFocusChanged { focusState2 ->
                if (focusState2.isFocused) {
                    focusState.value = BffFocusState.Active
                    // Focus notifies the supervisor with the widget wrapper and bpsWidgetKey.
                    viewModel.sendActionToSupervisorFromWidget(widgetWrapper, "on_focus", bpsWidgetKey)
                } else if (listOf(
                        BffFocusState.ActiveParent, BffFocusState.Active
                    ).contains(focusState.value)
                ) {
                    // Setting Inactive before syncing means a further unfocused callback will not
                    // validate or send on_blur a second time.
                    focusState.value = BffFocusState.Inactive
                    // Leaving the field validates it and shows the message (required, min/max length).
                    SyncFormWidgetAction(viewModel, widgetKey)()
                    // on_blur is sent after the sync, so the supervisor is notified once
                    // validation has been triggered.
                    viewModel.sendActionToSupervisorFromWidget(widgetWrapper, "on_blur", bpsWidgetKey)
                }
            }
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)

        // When hidden, nothing is drawn, but the subscription and remembered state stay in place.
        if (visible.value) {
            Box(modifier = mainModifier) {
                // The background box gets the parent padding with the input margin, corners
                // clipped to the border radius, and a dashed border that falls back to the PRIMARY
                // color.
                BffBackgroundBox(
                    instance.background,
                    colorTools,
                    widgetKey,
                    viewModel,
                    Modifier
                        .bffPadding(parentPadding, margin = instance.margin)
                        .clip(BffRoundedCornerShape(instance.border.radius))
                        .dashedBorder(instance.border, ColorTools.FallbackColor.PRIMARY, colorTools),
                    reload = reload.value
                ) {
                    // The column adds 4 dp above the field only when a label is shown, then
                    // applies the configured inner padding.
                    Column(
                        modifier = Modifier
                            .then(
                                if (instance.label.isNotBlank()) {
                                    Modifier.padding(top = 4.dp)
                                } else {
                                    Modifier
                                }
                            )
                            .bffPadding(padding = instance.padding)
                            .onSizeChanged {
                                // Pixels are converted to dp by dividing by density and
                                // truncating; e.g. 540×150 px at density 3.0 stores 180×50.
                                size.value = IntSize((it.width / density).toInt(), (it.height / density).toInt())
                            }
                    ) {
                        // The display transform is applied to the localized value; a null value
                        // shows as an empty string.
                        val text = when (instance.inputAppearance.input.transform) {
                            "uppercase" -> (value.value?.localize() ?: "").uppercase()
                            "lowercase" -> (value.value?.localize() ?: "").lowercase()
                            "capitalize" -> (value.value?.localize() ?: "").capitalize()
                            else -> value.value?.localize() ?: ""
                        }
                        val inputFont = instance.inputAppearance.input
                        // The field is controlled: it shows text derived from value, and edits
                        // reach the screen only after the view model updates that value.
                        BffOutlinedTextField(
                            value = text,
                            maxLines = instance.lines,
                            placeholder = if (instance.placeholder.isNotBlank()) {
                                // The placeholder slot is given only for a non-blank placeholder;
                                // null leaves the slot empty.
                                @Composable {
                                    Text(text = instance.placeholder.localize())
                                }
                            } else null,
                            textStyle = TextStyle(
                                fontSize = inputFont.size.sp,
                                fontWeight = FontWeight(inputFont.weight),
                                fontStyle = if (inputFont.italic) FontStyle.Italic else FontStyle.Normal,
                                color = colorTools.getColor(
                                    inputFont.color,
                                    ColorTools.FallbackColor.ACCENT_TEXT
                                ).toComposeColor(),
                                letterSpacing = inputFont.letterSpacing.sp,
                                lineHeight = inputFont.lineHeight.sp,
                                textDecoration = TextDecoration.combine(
                                    inputFont.decoration.split(" ").map { it.toTextDecoration() }
                                )
                            ),
                            label = if (instance.label.isNotBlank()) {
                                // The label always uses the ACCENT_TEXT fallback color, not the
                                // input font color.
                                @Composable {
                                    Text(
                                        text = instance.label.localize(),
                                        color = colorTools.getColorFromFallback(
                                            ColorTools.FallbackColor.ACCENT_TEXT
                                        ).toComposeColor()
                                    )
                                }
                            } else null,
                            trailingIcon = if (errorIcon.value) {
                                // Trailing icon priority: while errorIcon is set, the validation
                                // indicator wins, so the password toggle is hidden. Otherwise the
                                // toggle appears for password fields with showPasswordButton, and
                                // otherwise there is no icon.
                                @Composable {
                                    // A spinner is shown while validation is running; a status
                                    // icon is shown when the status is anything other than "no".
                                    if (validateType.value.isValidating()) {
                                        CircularProgressIndicator(
                                            modifier = Modifier
                                                .size(24.dp)
                                                .padding(0.dp, 0.dp, 8.dp, 0.dp),
                                            color = colorTools.getColorFromFallback(
                                                ColorTools.FallbackColor.ACCENT
                                            ).toComposeColor(),
                                            strokeWidth = 2.dp
                                        )
                                    } else if (validateType.value.isNotNo()) {
                                        FontAwesomeIconComponent(
                                            when (validateType.value) {
                                                BpsInputValidateStatus.ERROR -> "fa-light fa-circle-xmark"
                                                BpsInputValidateStatus.SUCCESS -> "fa-light fa-circle-check"
                                                BpsInputValidateStatus.WARNING -> "fa-light fa-circle-exclamation"
                                                else -> ""
                                            },
                                            size = 20,
                                            hexColor = when (validateType.value) {
                                                BpsInputValidateStatus.ERROR -> "#dc3545"
                                                BpsInputValidateStatus.SUCCESS -> "#28a745"
                                                BpsInputValidateStatus.WARNING -> "#ffc107"
                                                else -> ""
                                            },
                                            colorTools = colorTools
                                        )
                                    }
                                }
                            } else if ((instance.keyboardType == BffKeyboardType.PASSWORD ||
                                    instance.type == BffInputType.PASSWORD) && instance.showPasswordButton
                            ) {
                                @Composable {
                                    // The button flips showHelperStatus, which switches the visual
                                    // transformation between masked and plain text.
                                    IconButton(onClick = {
                                        showHelperStatus.value = !showHelperStatus.value
                                    }) {
                                        FontAwesomeIconComponent(
                                            if (showHelperStatus.value) "fa-light fa-eye-slash" else "fa-light fa-eye",
                                            size = 20,
                                            hexColor = "",
                                            colorTools = colorTools
                                        )
                                    }
                                }
                            } else null,
                            visualTransformation = if (instance.keyboardType != BffKeyboardType.PASSWORD &&
                                instance.type != BffInputType.PASSWORD || showHelperStatus.value
                            ) {
                                // Because && binds tighter than ||, the text is plain when neither
                                // keyboardType nor type is password, or when the toggle is on.
                                // Example: a password field with the toggle off is masked; the
                                // same field with the toggle on is plain.
                                VisualTransformation.None
                            } else {
                                PasswordVisualTransformation()
                            },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = if (instance.type.isPassword && instance.keyboardType.isNumber) KeyboardType.NumberPassword
                                else if (instance.type.isPassword) KeyboardType.Password
                                else if (BffTargetType.isNumberInput(widgetType) || instance.keyboardType.isNumber) KeyboardType.Number
                                else if (instance.keyboardType.isEmail) KeyboardType.Email
                                else if (instance.keyboardType.isPhone) KeyboardType.Phone
                                else if (instance.keyboardType.isUri) KeyboardType.Uri
                                else if (instance.keyboardType.isPassword) KeyboardType.Password
                                else KeyboardType.Text,
                                imeAction = if (nextFocusRequester != null) ImeAction.Next
                                else if (BffTargetType.isMultilineInput(widgetType)) ImeAction.Default
                                else ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    keyboardController?.hide()
                                },
                                onNext = {
                                    nextFocusRequester?.requestFocus()
                                }
                            ),
                            singleLine = !BffTargetType.isMultilineInput(widgetType),
                            colors = WidgetRender.getOutlinedTextFieldColors(
                                instance.inputAppearance,
                                when (validateType.value) {
                                    BpsInputValidateStatus.ERROR -> "#dc3545"
                                    BpsInputValidateStatus.SUCCESS -> "#28a745"
                                    BpsInputValidateStatus.WARNING -> "#ffc107"
                                    else -> instance.inputAppearance.focusBorderColor
                                },
                                colorTools,
                                instance.inputAppearance.inputBorder
                            ),
                            inputBorder = instance.inputAppearance.inputBorder,
                            colorTools = colorTools,
                            enabled = enabled.value,
                            onValueChange = {
                                viewModel.updateFormWidget(widgetKey, TextFieldState(it))
                            },
                            modifier = modifier
                        )
                        // The row appears only when there is helper text or a validation message.
                        if (instance.helperText.isNotBlank() || errorMsg.value.isNotBlank()) {
                            // The row width follows the input's configured width, with 16 dp side
                            // insets and 4 dp above.
                            Row(
                                modifier = Modifier
                                    .bffWidth(instance.width, fillWidth)
                                    .padding(top = 4.dp, start = 16.dp, end = 16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                if (instance.helperText.isBlank() && errorMsg.value.isBlank()) {
                                    Spacer(Modifier.width(1.dp))
                                } else {
                                    // A validation message takes the place of the helper text
                                    val helperText = when (instance.inputAppearance.input.transform) {
                                        "uppercase" -> errorMsg.value.ifBlank { instance.helperText }.localize().uppercase()
                                        "lowercase" -> errorMsg.value.ifBlank { instance.helperText }.localize().lowercase()
                                        "capitalize" -> errorMsg.value.ifBlank { instance.helperText }.localize().capitalize()
                                        else -> errorMsg.value.ifBlank { instance.helperText }.localize()
                                    }
                                    val helperFont = instance.inputAppearance.helper
                                    // The helper text color follows the validation status when
                                    // there is one. Otherwise it uses the helper font color,
                                    // falling back to BLACK77. Its decorations are split on spaces
                                    // and combined, as for the input.
                                    Text(
                                        text = helperText,
                                        style = TextStyle(
                                            fontSize = helperFont.size.sp,
                                            fontWeight = FontWeight(helperFont.weight),
                                            fontStyle = if (helperFont.italic) FontStyle.Italic else FontStyle.Normal,
                                            color = colorTools.getColor(
                                                when (validateType.value) {
                                                    BpsInputValidateStatus.ERROR -> "#dc3545"
                                                    BpsInputValidateStatus.SUCCESS -> "#28a745"
                                                    BpsInputValidateStatus.WARNING -> "#ffc107"
                                                    else -> helperFont.color
                                                },
                                                ColorTools.FallbackColor.BLACK77
                                            ).toComposeColor(),
                                            letterSpacing = helperFont.letterSpacing.sp,
                                            lineHeight = helperFont.lineHeight.sp,
                                            textDecoration = TextDecoration.combine(
                                                helperFont.decoration.split(" ").map { it.toTextDecoration() }
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
