/*
 * Renders a date, date-time or time picker form widget as a read-only outlined text field. The
 * element type comes from the array picker parsed out of arrayWidget, or from the wrapper when
 * there is none, and is reduced to one of three picker kinds. That kind goes to both the form
 * subscription and the focus handler. The subscribed form widget supplies the visibility, enabled,
 * value and validation states and the BffDatePicker configuration. The trailing button runs
 * DatePickerOpenAction while the value is blank and ClearDatePickerAction once it is not.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.toBffDatePicker
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.ui.app.formatTo
import io.appmaster.ui.app.localize
import io.appmaster.ui.app.toDate
import io.appmaster.ui.app.utcToLocal
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.BffOutlinedTextField
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.dateTimePicker

@Composable
fun WidgetRenderData.RenderDateTimePicker() {
    val renderData = this
    val context = LocalContext.current
    val arrayWidget = renderData.arrayWidget
    // Null whenever arrayWidget is null, so the wrapper's element type is used instead.
    val arrayPicker = arrayWidget?.toBffDatePicker(renderData.viewModel.json)
    val oldElementType =
        (arrayPicker?.elementType ?: renderData.widgetWrapper.elementType)
    // Drops the "-array" suffix and keeps both plain types; any other value falls back to
    // "ma-timepicker". For example, "ma-datetimepicker-array" becomes "ma-datetimepicker".
    val elementType = when (oldElementType) {
        "ma-datetimepicker" -> {
            "ma-datetimepicker"
        }
        "ma-datepicker-array" -> {
            "ma-datepicker"
        }
        "ma-datetimepicker-array" -> {
            "ma-datetimepicker"
        }
        "ma-datepicker" -> {
            "ma-datepicker"
        }
        else -> {
            "ma-timepicker"
        }
    }
    // Keyed on renderData, so subscription happens once per renderData instance and again only
    // when a different one arrives. A null result renders nothing.
    val renderState =
        remember(renderData) {
            renderData.viewModel.subscribeFormWidget3(
                renderData.widgetKey,
                renderData.widgetWrapper,
                arrayPicker,
                elementType = elementType,
                renderData = renderData
            )
        }
    renderState?.let { formWidget ->
        val visibleState = remember(renderData) { formWidget.visible }
        val enabledState = remember(renderData) { formWidget.enabled }
        val valueState = remember(renderData) { formWidget.value }
        val validateMessageState = remember(renderData) { formWidget.validateMessage }
        // The cast throws ClassCastException if the subscribed widget holds anything other than a
        // BffDatePicker.
        val bffField =
            remember(renderData) { formWidget.widget }.value as BffDatePicker

        val datePickerModifier = Modifier.bffPadding(
            parentPadding = renderData.parentPadding,
            margin = bffField.margin
        )
            .bffWidth(bffField.width, renderData.fillWidth)
        // A hidden widget emits no UI. The return comes after the remember calls, so they run in
        // the same order on every composition regardless of visibility.
        if (!visibleState.value) return
        val modifier = renderData.mainModifier.padding(top = 4.dp)
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Null, empty and "0001-01-01 00:00:00" all count as no date and show as an empty
            // field. Values containing "T" are converted to local "yyyy-MM-dd HH:mm:ss", and any
            // other value is shown unchanged.
            val displayValue = valueState.value.let { rawValue ->
                if (rawValue.isNullOrEmpty() || rawValue == "0001-01-01 00:00:00") return@let null
                if (rawValue.contains("T")) {
                    try {
                        rawValue.utcToLocal().formatTo("yyyy-MM-dd HH:mm:ss")
                    } catch (e: Exception) {
                        // Fallback used when utcToLocal throws: the value is parsed with a pattern
                        // that expects milliseconds and a zone offset.
                        rawValue.toDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                            .formatTo("yyyy-MM-dd HH:mm:ss")
                    }
                } else {
                    rawValue
                }
            }
            // Edits are discarded because the field is read-only; the shown text changes only
            // through valueState.
            BffOutlinedTextField(
                value = displayValue ?: "",
                onValueChange = NoOpStringAction,
                modifier = datePickerModifier
                    .onFocusChanged { state ->
                        if (!state.isFocused) return@onFocusChanged
                        // Runs each time the field gains focus and passes the raw stored value,
                        // not the formatted displayValue.
                        dateTimePicker(
                            renderData.viewModel,
                            elementType,
                            context,
                            renderData.widgetKey,
                            valueState.value,
                            renderData.widgetWrapper
                        )
                    },
                enabled = enabledState.value,
                singleLine = true,
                label = if (bffField.label.isNotBlank()) ({
                    // The label slot is omitted entirely for a blank label. wrapLabel lifts the
                    // one-line limit.
                    val caption = MaterialTheme.typography.caption
                    Row {
                        Text(
                            text = bffField.label.localize(),
                            modifier = Modifier.padding(end = if (bffField.required) 0.dp else 8.dp),
                            letterSpacing = 0.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = if (bffField.wrapLabel) Int.MAX_VALUE else 1
                        )
                        // A required field gets a trailing "*" in the theme's error color, and the
                        // label's end padding moves onto the star.
                        if (bffField.required) {
                            Text(
                                text = "*",
                                modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                                style = caption.copy(color = MaterialTheme.colors.error)
                            )
                        }
                    }
                }) else null,
                placeholder = if (bffField.placeholder.isNotBlank()) ({
                    // The placeholder is shown only when its text is non-blank, limited to one
                    // ellipsized line.
                    Text(
                        text = bffField.placeholder.localize(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }) else null,
                trailingIcon = {
                    val hasValue = valueState.value?.isNotBlank() == true
                    TextButton(
                        onClick = if (hasValue) {
                            // hasValue checks the raw value, so "0001-01-01 00:00:00" selects this
                            // branch even though the field shows empty.
                            ClearDatePickerAction(renderData, bffField)
                        } else {
                            // Receives the normalized elementType as its value, along with the
                            // live valueState.
                            DatePickerOpenAction(
                                renderData = renderData,
                                value = elementType,
                                context = context,
                                picker = bffField,
                                state = valueState
                            )
                        },
                        modifier = Modifier.size(38.dp),
                        enabled = enabledState.value,
                        shape = CircleShape,
                        content = {
                            if (hasValue) with(ClearIconLambda(renderData)) { invoke() }
                            else with(CalendarIconLambda(renderData)) { invoke() }
                        }
                    )
                },
                readOnly = true,
                colors =
                WidgetRender.getOutlinedTextFieldColors(
                    bffField.border,
                    BffBackground(),
                    renderData.colorTools
                ),
                border = if (bffField.isBorderNotNull == true) bffField.border else null,
                colorTools = renderData.colorTools
            )
        }
    }
}
