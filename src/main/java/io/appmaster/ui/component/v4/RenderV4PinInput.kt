/*
 * Renders a PIN input widget bound to form state held by the view model. Also maps widget enums to
 * hint strings and Compose keyboard types. RenderPinInput subscribes once per render data and
 * reads the widget, value, enabled flag, validation status and reload counter from that
 * subscription. It hands these, with a local focus state, to PinInputField inside an animated
 * container that draws the background.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.IntSize

import io.appmaster.sdk.entity.v4.widget.V4KeyboardType
import io.appmaster.sdk.entity.v4.widget.V4PinInput
import io.appmaster.sdk.entity.v4.widget.V4PinInputHintSymbol
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.BffFocusState
import io.appmaster.ui.util.bffPadding

@Composable
fun V4RenderData.RenderPinInput() {
    // The subscription is created once per V4RenderData instance. When it yields null, nothing is
    // rendered.
    val localData = remember(this) {
        viewModel.subscribeFormWidgetV4(
            widgetKey = widgetKey,
            widgetWrapper = widgetWrapper,
            data = this
        )
    } ?: return

    val widget = remember(this) { localData.widget }
    // The widget value must be a V4PinInput; any other type makes this cast throw.
    val pinInput = widget.value as V4PinInput
    val enabled = remember(this) { localData.enabled }
    val validateStatus = remember(this) { localData.validateStatus }
    // Focus is local UI state remembered without a key. It starts Disabled and is kept across
    // changes of render data.
    val focusState = remember { mutableStateOf(BffFocusState.Disabled) }
    val reload = remember(localData) { localData.reload }
    val mValue = remember(this) { localData.value }
    // A null value is treated as empty text.
    val text = mValue.value ?: ""

    // When visibility changes, the widget fades and expands in, or shrinks and fades out. All four
    // animations use high-stiffness springs.
    AnimatedVisibility(
        visible = localData.visible.value,
        modifier = mainModifier,
        enter = fadeIn(
            animationSpec = spring(stiffness = Spring.StiffnessHigh)
        ) + expandIn(
            animationSpec = spring(
                stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(
                    64, 64
                )
            )
        ),
        exit = shrinkOut(
            animationSpec = spring(
                stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(
                    64, 64
                )
            )
        ) + fadeOut(
            animationSpec = spring(stiffness = Spring.StiffnessHigh)
        )
    ) {
        // The reload counter is converted to a Long for the background box. The margin of the pin
        // input is applied through bffPadding together with the parent padding.
        V4BackgroundBox(
            background = pinInput.getBackground(),
            backgroundColor = pinInput.getBackgroundColor(),
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = baseModifier(Modifier, pinInput)
                .bffPadding(parentPadding, margin = pinInput.getMargin()),
            contentModifier = baseModifier(Modifier, pinInput),
            contentAlignment = Alignment.Center,
            reload = reload.value.toLong(),
        ) {
            // The local focus state and the subscribed validation status are passed as the same
            // MutableState objects. Writes made through them therefore recompose the cells that
            // read them.
            PinInputField(
                pinInput = pinInput,
                text = text,
                renderData = this@RenderPinInput,
                focusState = focusState,
                focused = enabled,
                validateStatus = validateStatus
            )(this)
        }
    }
}

@Composable
fun getHintSymbol(hintSymbol: V4PinInputHintSymbol): String {
    // Maps each hint enum value to the text drawn in empty cells. The when has no else branch, so
    // it must cover all four values, and a new enum value needs a new branch here.
    return when (hintSymbol) {
        V4PinInputHintSymbol.NONE -> ""
        V4PinInputHintSymbol.DOT -> "●"
        V4PinInputHintSymbol.CIRCLE -> "○"
        V4PinInputHintSymbol.UNDERSCORE -> "_"
    }
}

fun getKeyboardType(keyboardType: V4KeyboardType): KeyboardType {
    // Predicates are tested in order and the first true one wins. A type for which both isNumber
    // and isDecimal hold maps to Number, and a type that matches none falls back to Text.
    return when {
        keyboardType.isNumber() -> KeyboardType.Number
        keyboardType.isEmail() -> KeyboardType.Email
        keyboardType.isPhone() -> KeyboardType.Phone
        keyboardType.isUri() -> KeyboardType.Uri
        keyboardType.isPassword() -> KeyboardType.Password
        keyboardType.isAscii() -> KeyboardType.Ascii
        keyboardType.isDecimal() -> KeyboardType.Decimal
        else -> KeyboardType.Text
    }
}
