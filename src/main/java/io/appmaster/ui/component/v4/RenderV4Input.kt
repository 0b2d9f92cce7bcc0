package io.appmaster.ui.component.v4

import android.util.Log

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.BffFocusState
import io.appmaster.ui.util.V4OutlinedTextField
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Background
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.github.aakira.napier.Napier

import kotlin.math.roundToInt

import kotlinx.coroutines.launch
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Draws one form input from its render data. It subscribes the widget to the view model once per
 * render data and reads the returned state holders. Typing, stepping and focus changes go back
 * through updateFormWidget and supervisor actions, and the field redraws from the updated values.
 * When the subscription returns null, nothing is composed.
 */
@Composable
fun V4RenderData.RenderInput() {
    val c = this

    // The input type from the widget wrapper later chooses integer or decimal stepping, single or
    // multi line, the number keyboard and whether stepper controls may appear.
    val type = BffTargetType.getInputTypeFromArray(c.widgetWrapper.type)

    // Used only to hide the keyboard on the Done action; it can be null, so that call is
    // null-safe.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on c, so the subscription runs once for each distinct render data object; a new c
    // subscribes again, and recompositions with the same c reuse the result.
    val validateVMState = remember(c) {
        c.viewModel.subscribeFormWidgetV4(
            c.widgetKey,
            c.widgetWrapper,
            c.arrayWidget?.let { element ->
                val json = c.viewModel.json
                // A decode failure is caught so that one malformed element cannot abort
                // composition; the element is logged to Logcat and Napier, and null is passed as
                // the model.
                try {
                    json.decodeFromJsonElement<V4Input>(element)
                } catch (e: Exception) {
                    Log.e(
                        "LOGS",
                        "JE: toModel, tag=${V4Input::class.java.simpleName}, error=$e, model=$element "
                    )
                    Napier.e("Failed decode toModel: $element", e)
                    null
                }
            },
            c.focusRequester,
            type,
            c
        )
    }

    // With no subscription state there is nothing to bind the field to, so the whole input,
    // including its outer Box, is skipped.
    if (validateVMState != null) {
        // Each holder is taken once per c, so later reads of .value in this composable always go
        // to the same holders that the view model updates.
        val visibleState = remember(c) { validateVMState.visible }
        val enabledState = remember(c) { validateVMState.enabled }
        val removeFocusState = remember(c) { validateVMState.removeFocus }
        val valueState = remember(c) { validateVMState.value }
        val validateMessageState = remember(c) { validateVMState.validateMessage }
        val validateIconState = remember(c) { validateVMState.validateIcon }
        val validateState = remember(c) { validateVMState.validateStatus }

        // The widget is read on every composition, not cached, and cast to V4Input; a value of any
        // other type makes this cast throw.
        val widget = remember(c) { validateVMState.widget }.value as V4Input

        // Adds the step to the current numeric value and pushes the result to the view model
        fun incrementValue(step: Int) {
            // Integer example: value "7" with step -1 gives "6". A null or non-numeric value
            // counts as zero, so step 5 gives "5". The decimal branch returns Double text: "1.5"
            // plus 1 gives "2.5", and an empty value plus 1 gives "1.0".
            val newValue = if (BffTargetType.isV4InputInteger(type)) {
                ((valueState.value?.toIntOrNull() ?: 0) + step).toString()
            } else {
                ((valueState.value?.toDoubleOrNull() ?: 0.0) + step).toString()
            }
            // The new text is only sent to the view model; the field shows it once valueState
            // carries it back.
            c.viewModel.updateFormWidget(c.widgetKey, TextFieldState(newValue))
        }

        // Starts as Disabled. Focus sets Active, the first keyboard layout pass after that sets
        // ActiveParent, and blur sets Inactive. Because blur is reported only from Active or
        // ActiveParent, no on_blur is sent before the field has ever been focused.
        val focusState = remember(c) {
            mutableStateOf(BffFocusState.Disabled)
        }

        // Scroll animations launched from the layout callback run in this scope, which is tied to
        // this composable's time in the composition.
        val coroutineScope = rememberCoroutineScope()
        // Holds the scroll target in pixels. Zero means no target yet; it is set only while it is
        // still zero, so the first computed target is kept.
        val offsetKeyboard = remember(c) {
            mutableIntStateOf(0)
        }
        // The screen height in pixels is compared with window positions and the keyboard height in
        // the layout callback.
        val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels


        // Used only to drop focus when the view model raises removeFocus.
        val localFocusManager = LocalFocusManager.current
        // False keeps password text masked, and true shows it plainly; the eye icon content
        // receives this holder to switch it.
        val logInputTextState = remember(c) { mutableStateOf(false) }

        val density = LocalContext.current.resources.displayMetrics.density
        val cursorRange = remember(c) { mutableStateOf(-1 to -1) }

        // Passed as fillsKey to the background box; it is keyed on the subscription state, not on
        // c.
        val reloadTrigger = remember(validateVMState) { validateVMState.reload }

        if (c.widgetKey == "6rUPbLXNGtEGhyyQFtgwRs")
            Log.d(
                "LOGS2",
                "RenderInput: type=$type, reload=${reloadTrigger.value}, widget=$widget"
            )
        // The request is handled during composition: focus is cleared, then the flag is reset so
        // the next composition does not clear focus again.
        if (removeFocusState.value) {
            localFocusManager.clearFocus()
            c.viewModel.updateFormWidget(c.widgetKey, removeFocus = false)
        }

        // Order of the chain: base modifier, then the keyboard scroll check on layout, then focus
        // tracking, then the optional focus requester, so that nextFocusRequester on another field
        // can move focus here.
        val focusModifier = c.baseModifier(Modifier, widget)
            .onGloballyPositioned { coordinates ->
                if (focusState.value == BffFocusState.Active) {
                    // This runs only while focus is Active. If the keyboard is not yet open, the
                    // state stays Active and the check repeats on the next layout pass.
                    if (CoreApplication.isKeyboardOpen()) {
                        // The target line sits halfway down the area above the keyboard. For
                        // example, a screen of 2000 px with an 800 px keyboard gives 600.
                        val visibleHeight = (screenHeight - CoreApplication.keyboardHeight) / 2

                        val top = coordinates.positionInWindow().y.roundToInt()
                        // This is the field's height, not its bottom coordinate.
                        val bottom = coordinates.boundsInWindow().height.roundToInt()

                        val compOffset = top - visibleHeight + bottom
                        // Fields whose top is already above the line get no target, so they do not
                        // scroll.
                        if (top > visibleHeight) {
                            if (offsetKeyboard.value == 0) {
                                offsetKeyboard.value =
                                    compOffset + (c.scrollState?.value ?: 0)

                            }
                        }
                        // A scroll starts only for a positive target that differs from the current
                        // scroll position; when there is no scroll state, no scroll happens.
                        c.scrollState?.let { s ->
                            if (offsetKeyboard.value > 0 && offsetKeyboard.value != s.value) {
                                coroutineScope.launch {
                                    ScrollToTargetEffect.run(
                                        scrollState = s,
                                        target = offsetKeyboard
                                    )
                                }
                            }
                        }
                        // Switching to ActiveParent stops later layout passes from recomputing or
                        // restarting the scroll during the same focus, whether or not a scroll was
                        // started.
                        focusState.value = BffFocusState.ActiveParent
                    }
                }
            }
            .onFocusChanged { f ->
                if (f.isFocused) {
                    // Active lets the next layout pass run the keyboard scroll check; on_focus
                    // goes to the supervisor under bpsWidgetKey.
                    focusState.value = BffFocusState.Active
                    c.viewModel.sendActionToSupervisorFromWidget(
                        c.widgetWrapper,
                        "on_focus",
                        c.bpsWidgetKey
                    )
                } else if (focusState.value in listOf(
                        BffFocusState.ActiveParent,
                        BffFocusState.Active
                    )
                ) {
                    // Losing focus reports on_blur only after an earlier focus, so repeated
                    // unfocused callbacks send nothing.
                    focusState.value = BffFocusState.Inactive
                    c.viewModel.sendActionToSupervisorFromWidget(
                        c.widgetWrapper,
                        "on_blur",
                        c.bpsWidgetKey
                    )
                }
            }
            .then(
                c.focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier
            )

        when {
            // When hidden, nothing is composed, but the remembered subscription and states stay in
            // place for when the widget is shown again.
            !visibleState.value -> {

            }

            else -> {

                Box(
                    modifier = c.mainModifier,
                    contentAlignment = Alignment.TopStart
                ) {

                    // Padding from parentPadding and the margin comes first, so the clip by radius
                    // and the dashed border both apply to the inset area.
                    V4BackgroundBox(
                        background = widget.getBackground(),
                        backgroundColor = widget.getBackgroundColor(),
                        colorTools = c.colorTools,
                        widgetKey = c.widgetKey,
                        viewModel = c.viewModel,
                        modifier = Modifier.bffPadding(
                            parentPadding = c.parentPadding,
                            margin = widget.getMargin(),
                        )
                            .v4Clip(widget.getRadius())
                            .v4DashedBorder(
                                widget,
                                ColorTools.FallbackColor.PRIMARY,
                                c.colorTools
                            ),
                        fillsKey = reloadTrigger.value,
                    ) {
                        val font = widget.getFont()
                        // A null value is shown as an empty field.
                        val textFieldValue = valueState.value.orEmpty()

                        val height = widget.inputHeight.sizeInt

                        val minLines = widget.minRows
                        val maxLines = widget.maxRows

                        // onValueChange keeps no local copy. The shown text always comes from
                        // valueState, so the view model alone decides what the field contains.
                        V4OutlinedTextField(
                            value = textFieldValue,
                            onValueChange = { textValue ->
                                c.viewModel.updateFormWidget(c.widgetKey, TextFieldState(textValue))
                            },
                            modifier = focusModifier
                                .then(
                                    when {
                                        // An input background is drawn only for a non-empty color
                                        // string; otherwise no modifier is added and the field's
                                        // own colors apply.
                                        widget.inputBackgroundColor.isNotEmpty() -> Modifier.v4Background(
                                            widget.inputBackgroundColor,
                                            ColorTools.FallbackColor.ACCENT_TEXT,
                                            c.colorTools,
                                            widget.getRadius()
                                        )

                                        else -> Modifier
                                    }
                                ),
                            height = height,
                            minLines = minLines,
                            maxLines = maxLines,
                            placeholder = if (widget.placeholder.isNotBlank()) {
                                {

                                    // Drawn only for a non-blank placeholder, in the widget font,
                                    // and limited to three lines with an ellipsis.
                                    Text(
                                        text = widget.placeholder,
                                        textAlign = widget.getFont().textAlign(),
                                        color = remember(c.colorTools) {
                                            // The placeholder color is recomputed only when c.colorTools
                                            // changes, not on every recomposition.
                                            widget.placeholderColor.toComposeColor(
                                                c.colorTools,
                                                ColorTools.FallbackColor.GREY
                                            )
                                        },
                                        fontFamily = widget.getFont().fontFamily,
                                        fontSize = widget.getFont().fontSize.sp,
                                        fontWeight = widget.getFont().fontWeight,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 3,
                                        modifier = Modifier
                                    )
                                }
                            } else null,
                            enabled = enabledState.value,
                            textStyle = widget.getFont().textStyle(
                                c.colorTools
                            ),
                            label = if (widget.label.isNotBlank()) {
                                { RenderV4InputLabel(widget, c) }
                            } else null,
                            leadingIcon = if (BffTargetType.isV4NumberInput(type) &&
                                widget.controlsPlacement.isBoth()
                            ) {
                                {
                                    // A leading control appears only on number inputs whose
                                    // controls are placed on both sides; its steps go through
                                    // incrementValue like the trailing stepper.
                                    V4InputIconContent(widget, c) { step -> incrementValue(step) }.invoke()
                                }
                            } else null,
                            trailingIcon = when {
                                // The first matching branch wins: the validation icon, then the
                                // password eye, then the stepper. A password field with the
                                // validation icon enabled therefore shows no eye toggle.
                                validateIconState.value -> {
                                    {
                                        when {
                                            // While validation runs, a small spinner in the accent
                                            // color replaces any status icon.
                                            validateState.value.isValidating() -> {
                                                CircularProgressIndicator(
                                                    modifier = Modifier
                                                        .size(24.dp)
                                                        .padding(0.dp, 0.dp, 8.dp, 0.dp),
                                                    color = c.colorTools.getColorFromFallback(
                                                        ColorTools.FallbackColor.ACCENT
                                                    )
                                                        .toComposeColor(),
                                                    strokeWidth = 2.dp
                                                )
                                            }

                                            validateState.value.isNotNo() -> {

                                                // Each of the three statuses gets its own icon name
                                                // and color string; any other status maps both to
                                                // empty strings.
                                                val icon = when (validateState.value) {
                                                    BpsInputValidateStatus.ERROR ->
                                                        "fa-light fa-circle-xmark"

                                                    BpsInputValidateStatus.SUCCESS ->
                                                        "fa-light fa-circle-check"

                                                    BpsInputValidateStatus.WARNING ->
                                                        "fa-light fa-circle-exclamation"

                                                    else -> ""
                                                }
                                                val color = when (validateState.value) {
                                                    BpsInputValidateStatus.ERROR -> "#dc3545"
                                                    BpsInputValidateStatus.SUCCESS -> "#28a745"
                                                    BpsInputValidateStatus.WARNING -> "#ffc107"
                                                    else -> ""
                                                }

                                                // The same color strings chosen per status are also
                                                // passed below to the field's colors.
                                                FontAwesomeIconComponent(
                                                    name = icon,
                                                    size = 20,
                                                    color = color,
                                                    colorTools = c.colorTools
                                                )

                                            }
                                        }
                                    }
                                }

                                // Either the keyboard type or the input type can mark the field as
                                // a password, and this branch and the visual masking use the same
                                // test.
                                widget.keyboardType.isPassword() ||
                                        widget.inputType.isPassword() ->
                                    {
                                        {
                                            PasswordEyeIconContent(logInputTextState, c)()
                                        }
                                    }

                                // With controls on both sides, number inputs get this trailing
                                // stepper as well as the leading control.
                                BffTargetType.isV4NumberInput(type) &&
                                        !widget.controlsPlacement.isNone() -> {
                                    {
                                        InputStepperRow(widget, c) { step -> incrementValue(step) }.invoke()
                                    }
                                }

                                else -> null
                            },
                            singleLine = !BffTargetType.isV4InputMultiline(type),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = when {
                                    (widget.inputType.isPassword())
                                            && (widget.keyboardType.isNumber()) ->
                                        KeyboardType.NumberPassword

                                    (widget.inputType.isPassword()) ->
                                        KeyboardType.Password

                                    // The password checks come before this one, so a numeric
                                    // password input gets NumberPassword rather than a plain
                                    // number pad.
                                    BffTargetType.isV4NumberInput(type) ||
                                            widget.keyboardType.isNumber()
                                    ->
                                        KeyboardType.Number

                                    widget.keyboardType.isEmail() -> KeyboardType.Email
                                    widget.keyboardType.isPhone() -> KeyboardType.Phone
                                    widget.keyboardType.isUri() -> KeyboardType.Uri
                                    // Reached only when the input type is not a password and no
                                    // number rule matched, and it still gives a password keyboard.
                                    widget.keyboardType.isPassword() -> KeyboardType.Password
                                    widget.keyboardType.isAscii() -> KeyboardType.Ascii
                                    widget.keyboardType.isDecimal() -> KeyboardType.Decimal
                                    else -> KeyboardType.Text
                                },
                                imeAction = when {

                                    // A following field takes priority, so even a multiline input
                                    // shows Next instead of the Default action.
                                    c.nextFocusRequester != null -> ImeAction.Next
                                    // Multiline inputs without a next field keep the Default
                                    // action, and all other inputs fall back to Done.
                                    BffTargetType.isV4InputMultiline(type) -> ImeAction.Default
                                    else -> ImeAction.Done
                                }
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = remember<KeyboardActionScope.() -> Unit>(keyboardController) {
                                    { keyboardController?.hide() }
                                },
                                onNext = { c.nextFocusRequester?.requestFocus() }
                            ),
                            visualTransformation = when {
                                (
                                        widget.keyboardType.isPassword() ||
                                                widget.inputType.isPassword()
                                        ) &&
                                        !logInputTextState.value -> PasswordVisualTransformation()

                                else -> font.displayTransformation()
                            },
                            shape = V4RoundedCornerShape(widget.inputRadius),
                            colors = WidgetRender.getV4InputColors(
                                widget.getFont(),
                                widget.placeholderColor,
                                when (validateState.value) {
                                    // The border color follows the validation status, and other
                                    // statuses pass an empty string.
                                    BpsInputValidateStatus.ERROR -> "#dc3545"
                                    BpsInputValidateStatus.SUCCESS -> "#28a745"
                                    BpsInputValidateStatus.WARNING -> "#ffc107"
                                    else -> ""
                                },
                                c.colorTools,
                                widget.borderless || widget.borderWidth.sizeInt == 0
                            ),
                            supportingText = if (widget.assistiveText.isNotBlank() ||
                                validateMessageState.value.isNotBlank()
                            ) {
                                {
                                    // Shown when either the widget's assistive text or a
                                    // validation message is present; the message holder is passed
                                    // as is, not read here.
                                    InputAssistiveText(widget, c, validateMessageState)()

                                }
                            } else null,
                            borderWidth = if (widget.borderless) 0 else widget.borderWidth.sizeInt
                        )

                    }
                }
            }

        }
    }
}

/**
 * Shows the font's transform of a field's text; the text itself stays as typed.
 */
internal fun V4Font.displayTransformation() = VisualTransformation { text ->
    val shown = transform(text.text)
    // Offsets map one to one, clamped to the other text's length. For example, if five typed
    // characters are shown as three, cursor offset 5 maps to 3.
    TransformedText(AnnotatedString(shown), object : OffsetMapping {
        override fun originalToTransformed(offset: Int): Int = offset.coerceAtMost(shown.length)

        // The reverse mapping clamps to the typed length, so a shown offset can never point past
        // the real text.
        override fun transformedToOriginal(offset: Int): Int = offset.coerceAtMost(text.text.length)
    })
}
