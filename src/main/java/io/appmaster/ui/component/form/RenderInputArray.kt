/*
 * Renders a form field that holds a list of same-kind values (text inputs, date or time pickers,
 * geo pickers or timespans) as a column with an optional title, a required marker and a
 * description above the repeated items. It subscribes to the form widget through the view model
 * once per render data, then reads visibility, the enabled flag and the widget content from that
 * subscription. Drawing stops early if there is no subscription or the field is hidden. Item
 * layout and the item count limits go to FormWidgetArrayComponent, which calls back once per item
 * with its key, index and focus requesters. For each item, the array's settings and the stored
 * value at that index are turned into a single-widget model, encoded to JSON with the view model's
 * json, and passed to rememberWidgetParams, whose result draws the matching single widget.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.ui.component.FormWidgetArrayComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.rememberWidgetParams
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor

/**
 * As an extension on WidgetRenderData, it takes viewModel, widgetKey, widgetWrapper, colorTools
 * and the other render settings from the receiver.
 */
@Composable
fun WidgetRenderData.RenderInputArray() {
    // Keyed on the receiver, so the subscription is made once per render data instance and redone
    // only when a different instance arrives. A null result ends the composable before anything is
    // drawn.
    val formWidget = remember(this) {
        viewModel.subscribeFormWidget3(
            widgetKey,
            widgetWrapper,
            renderData = this
        )
    } ?: return

    // These three holders are kept per receiver. Their values are read during composition below,
    // so later code sees the holders' current values rather than a snapshot taken at subscription
    // time.
    val visible = remember(this) { formWidget.visible }
    val enabled = remember(this) { formWidget.enabled }
    val widgetState = remember(this) { formWidget.widget }
    // Requires the subscribed widget to be a BffInputArray. Any other type makes this cast throw.
    val inputArray = widgetState.value as BffInputArray

    // A hidden field emits nothing, so its margin and padding take no space either.
    if (!visible.value) {
        return
    }

    // The margin, together with parentPadding, is applied before fillMaxWidth and the inner
    // padding after it, so the padding sits inside the full-width column.
    Column(
        modifier = mainModifier.bffPadding(parentPadding, margin = inputArray.margin)
            .fillMaxWidth()
            .bffPadding(padding = inputArray.padding),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // The row appears only when the title has non-whitespace characters. A blank title also
        // hides the required asterisk, because the asterisk lives inside this row.
        if (inputArray.groupTitle.isNotBlank()) {
            // The caption style is used only as the base for the asterisk below.
            val style = MaterialTheme.typography.caption
            Row(
                modifier = Modifier.padding(bottom = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Colour, size, italic flag and weight all come from
                // inputArray.inputAppearance.groupTitle, with BLACK as the fallback passed to
                // colorTools. The end padding is 0 when required, so the asterisk's own 4dp start
                // and 8dp end gaps set the spacing. Otherwise the title keeps an 8dp end gap
                // itself.
                Text(
                    text = inputArray.groupTitle,
                    color = colorTools.getColor(
                        inputArray.inputAppearance.groupTitle.color,
                        ColorTools.FallbackColor.BLACK
                    ).toComposeColor(),
                    fontSize = inputArray.inputAppearance.groupTitle.size.sp,
                    fontStyle = if (inputArray.inputAppearance.groupTitle.italic) FontStyle.Italic else FontStyle.Normal,
                    fontWeight = FontWeight(
                        inputArray.inputAppearance.groupTitle.weight
                    ),
                    letterSpacing = 0.sp,
                    modifier = Modifier.padding(end = if (inputArray.required) 0.dp else 8.dp)
                )
                // The asterisk takes the theme's error colour.
                if (inputArray.required) {
                    Text(
                        text = "*",
                        modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                        style = style.copy(
                            color = MaterialTheme.colors.error,
                        )
                    )
                }
            }
        }
        if (inputArray.groupDescription.isNotBlank()) {
            // The description uses a fixed gray and 14sp, whatever inputArray.inputAppearance
            // says.
            Text(
                text = inputArray.groupDescription,
                color = Color(0xFF777777),
                modifier = Modifier.padding(bottom = 8.dp),
                fontSize = 14.sp,
                letterSpacing = 0.sp
            )
        }
        // Passes lines, minItems and maxItems from the array model. The content lambda runs once
        // per item, and each item is followed by a 12dp spacer. In every branch, widgetWrapper is
        // copied with _enabled taken from the array's enabled state, so each item follows the
        // array's enabled flag.
        FormWidgetArrayComponent(
            widgetWrapper,
            viewModel,
            parentPadding,
            inputArray.margin,
            colorTools = colorTools,
            formWidget = formWidget,
            lines = inputArray.lines,
            minItems = inputArray.minItems,
            maxItems = inputArray.maxItems,
            content = { inputArrayKey, index, focusRequester, nextFocusRequester ->
                if (widgetWrapper.elementType in BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS) {
                    // Used for every element type in FORM_DATEPICKER_ARRAY_WIDGETS. The element
                    // type is passed to toBffDatePicker along with the stored values. No focus
                    // requesters or scroll state are passed, so these items get none from the
                    // array component.
                    rememberWidgetParams(
                        widgetWrapper.copy(_enabled = enabled.value),
                        fillWidth,
                        false,
                        formKey = formKey,
                        widgetRender = widgetRender,
                        viewModel = viewModel,
                        inputArrayKey = inputArrayKey,
                        index = index,
                        data = viewModel.json.encodeToJsonElement(
                            BffDatePicker.serializer(),
                            inputArray.toBffDatePicker(
                                index,
                                widgetWrapper.elementType,
                                formWidget.values
                            )
                        ),
                        colorTools = colorTools,
                    ).RenderDateTimePicker()
                } else if (widgetWrapper.elementType == "ma-geopicker-array") {
                    // The geo picker conversion takes only the index and the stored values, not
                    // the element type. As with date pickers, no focus requesters are passed.
                    rememberWidgetParams(
                        widgetWrapper.copy(_enabled = enabled.value),
                        fillWidth,
                        false,
                        formKey = formKey,
                        widgetRender = widgetRender,
                        viewModel = viewModel,
                        inputArrayKey = inputArrayKey,
                        index = index,
                        data = viewModel.json.encodeToJsonElement(
                            BffGeoPicker.serializer(),
                            inputArray.toBffGeoPicker(
                                index,
                                formWidget.values
                            )
                        ),
                        colorTools = colorTools,
                    ).RenderGeoPicker()
                } else if (widgetWrapper.elementType == "ma-timespan-array") {
                    // A missing or blank stored value counts as zero
                    val currentValue = formWidget.values.getOrNull(index)
                        .let { if (it.isNullOrBlank()) "0" else it }
                    // A stored value that is not a whole number, for example "1.5", also counts
                    // as zero.
                    rememberWidgetParams(
                        widgetWrapper.copy(_enabled = enabled.value),
                        formKey = formKey,
                        widgetRender = widgetRender,
                        viewModel = viewModel,
                        inputArrayKey = inputArrayKey,
                        index = index,
                        data = viewModel.json.encodeToJsonElement(
                            BffTimespan.serializer(),
                            inputArray.toBffTimespan(
                                currentValue.toLongOrNull() ?: 0L
                            )
                        ),
                        colorTools = colorTools,
                        scrollState = scrollState,
                        focusRequester = focusRequester,
                        nextFocusRequester = nextFocusRequester
                    ).RenderTimespan()
                } else {
                    // Any element type not matched above is drawn as a plain input. Only this
                    // branch passes parentWidth and debounce, and, like the timespan branch, it
                    // receives the array's focus requesters and scroll state.
                    rememberWidgetParams(
                        widgetWrapper.copy(_enabled = enabled.value),
                        fillWidth,
                        formKey = formKey,
                        widgetRender = widgetRender,
                        viewModel = viewModel,
                        inputArrayKey = inputArrayKey,
                        index = index,
                        data = viewModel.json.encodeToJsonElement(
                            BffInput.serializer(),
                            inputArray.toBffInput(
                                index,
                                widgetWrapper.elementType,
                                formWidget.values
                            )
                        ),
                        parentWidth = parentWidth,
                        colorTools = colorTools,
                        scrollState = scrollState,
                        focusRequester = focusRequester,
                        nextFocusRequester = nextFocusRequester,
                        debounce = inputArray.debounce
                    ).RenderInput()
                }
                Spacer(Modifier.height(12.dp))
            }
        )
    }
}
