/*
 * Renders a form date/time picker whose state lives in the view model's form registry. On the
 * first composition for a given render data, the optional array widget is decoded as a select
 * model. The widget is then registered through subscribeFormWidgetV4, which returns the state
 * holders read below: visibility, enabled, focus, validation, date value and reload. A pending
 * removeFocus request clears focus and is then reset in the view model. The stored date is
 * formatted with a pattern chosen from the input type and shown in a read-only outlined select,
 * while the focus listener and trailing icon share the same valueDate holder.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.V4OutlinedSelect
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Background
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.github.aakira.napier.Napier
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
internal fun V4RenderData.RenderDateTimePicker() {
    val d = this
    // Input type string derived from the wrapper type; it is later compared with "inputDatePicker"
    // and "inputTimePicker" to choose the format pattern.
    val inputType = BffTargetType.getInputTypeFromArray(d.widgetWrapper.type)
    val widget =
        remember(d) {
            val arrayWidget = d.arrayWidget
            // The array widget, when present, is decoded as a select model; decode errors are logged and ignored
            val select =
                if (arrayWidget != null) {
                    val json = d.viewModel.json
                    try {
                        json.decodeFromJsonElement(V4Select.serializer(), arrayWidget)
                    } catch (e: Exception) {
                        Log.e("LOGS", "JE: toModel, tag=${V4Select::class.simpleName}, error=$e, model=$arrayWidget ")
                        Napier.e("Failed decode toModel: $arrayWidget", e)
                        null
                    }
                } else {
                    null
                }
            // The decoded select, or null, is handed over as the initial value together with the
            // focus requester, so the view model can drive focus for this widget key.
            d.viewModel.subscribeFormWidgetV4(
                widgetKey = d.widgetKey,
                widgetWrapper = d.widgetWrapper,
                value = select,
                focusRequester = d.focusRequester,
                elementType = inputType,
                data = d,
            )
        } ?: return

    val context = LocalContext.current
    // Each holder is remembered per d; reading its value during composition makes this function
    // recompose when the view model updates it.
    val visible = remember(d) { widget.visible }
    val enabled = remember(d) { widget.enabled }
    val focus = remember(d) { widget.removeFocus }
    val validateMessage = remember(d) { widget.validateMessage }
    val validateIcon = remember(d) { widget.validateIcon }
    val validateStatus = remember(d) { widget.validateStatus }
    // The cast requires the stored widget model to be a V4DateTimePicker; any other type throws
    // ClassCastException here.
    val inputDateTimePicker = remember(d) {
        widget.widget
    }.value as V4DateTimePicker

    val focusManager = LocalFocusManager.current
    // Keyed on widget rather than d; its value is passed to V4BackgroundBox as fillsKey.
    val reload = remember(widget) { widget.reload }
    val valueDate = remember(d) { widget.dateTimeValue }

    // removeFocus works as a one-shot request: focus is cleared and the flag is written back as
    // false, so the next recomposition does not clear focus again.
    if (focus.value) {
        focusManager.clearFocus()
        d.viewModel.updateFormWidget(
            inputKey = d.widgetKey,
            removeFocus = false,
        )
    }

    val baseModifier = Modifier
    // This modifier built from the widget model is applied to the input field itself; the
    // surrounding background box starts from the bare Modifier instead.
    val modifier = d.baseModifier(baseModifier, inputDateTimePicker)
    // Hidden widgets remain subscribed and keep their state; only drawing is skipped.
    if (!visible.value) return

    Box(
        modifier = d.mainModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        V4BackgroundBox(
            background = inputDateTimePicker.getBackground(),
            backgroundColor = inputDateTimePicker.getBackgroundColor(),
            colorTools = d.colorTools,
            widgetKey = d.widgetKey,
            viewModel = d.viewModel,
            modifier =
                baseModifier
                    .bffPadding(d.parentPadding, margin = inputDateTimePicker.getMargin())
                    .v4Clip(inputDateTimePicker.getRadius())
                    .then(
                        if (!inputDateTimePicker.borderless) {
                            // The dashed border is added only when the widget is not borderless;
                            // otherwise the plain Modifier leaves the chain unchanged.
                            baseModifier.v4DashedBorder(
                                widget = inputDateTimePicker,
                                fallbackColor = ColorTools.FallbackColor.PRIMARY,
                                colorTools = d.colorTools,
                            )
                        } else {
                            baseModifier
                        },
                    ),
            fillsKey = reload.value.toLong(),
        ) {
            // For example, an inputType of "inputTimePicker" selects timePattern(); any type other
            // than the two named ones uses fullPattern().
            val pattern = when {
                inputType == "inputDatePicker" -> inputDateTimePicker.datePattern()
                inputType == "inputTimePicker" -> inputDateTimePicker.timePattern()
                else -> inputDateTimePicker.fullPattern()
            }

            val date = valueDate.value
            // Formatting uses the device default locale; when no date is stored the field shows an
            // empty string.
            val value =
                if (date != null) {
                    SimpleDateFormat(pattern, Locale.getDefault()).format(date)
                } else {
                    null
                } ?: ""

            // onValueChange does nothing because the text is never edited directly; only the
            // valueDate holder changes, through the focus listener or the trailing icon, and the
            // field re-formats from it.
            V4OutlinedSelect(
                value = value,
                onValueChange = {},
                modifier =
                    modifier
                        .onFocusChanged(
                            DateTimePickerFocusListener(
                                context = context,
                                valueDate = valueDate,
                                inputDateTimePicker = inputDateTimePicker,
                                renderData = d,
                                inputType = inputType,
                            ),
                        ).then(
                            if (inputDateTimePicker.inputBackgroundColor
                                    .isNotEmpty()
                            ) {
                                // The inner background is drawn only when inputBackgroundColor is
                                // non-empty, using the same corner radius as the outer clip.
                                Modifier.v4Background(
                                    backgroundColor = inputDateTimePicker.inputBackgroundColor,
                                    fallbackColor = ColorTools.FallbackColor.ACCENT_TEXT,
                                    colorTools = d.colorTools,
                                    cornerRadius = inputDateTimePicker.getRadius(),
                                )
                            } else {
                                Modifier
                            },
                        ),
                height = inputDateTimePicker.inputHeight.sizeInt,
                isEnabled = enabled.value,
                autoSize = true,
                textStyle = textStyle(inputDateTimePicker.getFont(), d.colorTools),
                label =
                    if (inputDateTimePicker.label.isNotBlank()) {
                        { DateTimePickerLabelContent(inputDateTimePicker, d) }
                    } else {
                        null
                    },
                placeholder =
                    if (inputDateTimePicker.placeholder.isNotBlank()) {
                        { DateTimePickerPlaceholder(inputDateTimePicker, d)() }
                    } else {
                        null
                    },
                trailingIcon = { DateTimePickerIcon(context, valueDate, inputDateTimePicker, d, inputType)() },
                supportingText =
                    if (inputDateTimePicker.assistiveText.isNotBlank() || validateMessage.value.isNotBlank()) {
                        { DateTimePickerAssistiveText(inputDateTimePicker, d, validateMessage)() }
                    } else {
                        null
                    },
                singleLine = true,
                shape = V4RoundedCornerShape(inputDateTimePicker.inputRadius),
                colors =
                    WidgetRender.getV4InputColors(
                        font = inputDateTimePicker.getFont(),
                        mPlaceholderColor = inputDateTimePicker.placeholderColor,
                        focusedBC =
                            when (validateStatus.value) {
                                BpsInputValidateStatus.SUCCESS -> "#28a745"
                                BpsInputValidateStatus.WARNING -> "#ffc107"
                                BpsInputValidateStatus.ERROR -> "#dc3545"
                                else -> ""
                            },
                        colorTools = d.colorTools,
                        transparent = inputDateTimePicker.borderless || inputDateTimePicker.borderWidth.sizeInt == 0,
                    ),
                borderWidth = if (inputDateTimePicker.borderless) 0 else inputDateTimePicker.borderWidth.sizeInt,
            )
        }
    }
}
