/*
 * Renders an editable list of form values, one row per entry in the form widget's values, and
 * leaves how each item is drawn to the caller's content lambda. Each row gets a field name, its
 * index and focus requesters so the caller can move focus from one item to the next. The view
 * model changes the list: a remove button on each row and an add button below call
 * updateFormWidgetArrayValues, and the rows redraw from the widget's values. minItems and maxItems
 * limit which remove buttons and whether the add button appear, with -1 meaning no limit.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.R
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.toComposeColor

@Composable
fun FormWidgetArrayComponent(
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel,
    paddings: List<Int>? = listOf(0, 0, 0, 0),
    margins: List<Int>? = listOf(0, 0, 0, 0),
    fieldName: String = "",
    colorTools: ColorTools,
    formWidget: BffFormWidget,
    lines: Int = 1,
    arrayIndex: Int = 0,
    minItems: Int = -1,
    maxItems: Int = -1,
    content: @Composable (fieldName: String, index: Int, focusRequester: FocusRequester, nextFocusRequester: FocusRequester?) -> Unit
) {
    val key = widgetWrapper.key
    val bffFormWidget = formWidget
    val values = bffFormWidget.values
    // Holds one requester per value, in the same order as values, so index + 1 is always valid
    // when a later value exists.
    val focusRequesters = Array(values.size) { FocusRequester() }

    // These three are cached per form widget instance and are fetched again only when a different
    // bffFormWidget is passed in.
    val validateMessage = remember(bffFormWidget) { bffFormWidget.validateMessage }
    val validateIcon = remember(bffFormWidget) { bffFormWidget.validateIcon }
    val validateStatus = remember(bffFormWidget) { bffFormWidget.validateStatus }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        for (index in 0 until values.size) {
            // Uses the stored id for this position if there is one, or else builds one from the
            // widget key, e.g. key "tags" at index 2 gives "tags-2".
            val itemFieldName = bffFormWidget.valuesId.getOrNull(index) ?: "$key-$index"
            // Takes the first element after index, e.g. with three values, index 1 yields the
            // element at 2, and index 2 yields null, so the last row gets no next requester.
            val nextValue = values.filterIndexed { i, _ -> i > index }.getOrNull(0)
            val nextFocusRequester = when {
                // The next item is the one right after this position.
                nextValue != null -> focusRequesters[index + 1]

                else -> null
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The item takes 88% of the row width and the remove button column takes the other
                // 12%.
                Column(
                    modifier = Modifier.weight(0.88f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    content(itemFieldName, index, focusRequesters[index], nextFocusRequester)
                }
                Column(
                    modifier = Modifier.weight(0.12f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // With minItems 2, rows 0 and 1 show no remove button and rows from index 2 on
                    // do, so the first minItems items can't be removed from here.
                    if (minItems == -1 || minItems <= index) {
                        // Passes this row's index and item field name with the flag true, where
                        // the add button's path passes false.
                        TextButton(
                            onClick = {
                                viewModel.updateFormWidgetArrayValues(
                                    fieldName,
                                    index,
                                    key,
                                    itemFieldName,
                                    true
                                )
                            },
                            modifier = Modifier
                                .padding(0.dp)
                                .size(36.dp),
                            shape = CircleShape
                        ) {
                            FontAwesomeIconComponent(
                                icon = "fa-solid fa-xmark",
                                size = 20,
                                hexColor = "#3C3C4354",
                                colorTools = colorTools,
                                alpha = 0.33f,
                                useAlpha = true,
                            )
                        }
                    }
                }
            }
        }
        // The message, its status and its color appear only when the message has non-blank text.
        if (validateMessage.value.isNotBlank()) {
            val message = validateMessage.value
            // Error, success and warning each get their own color, and any other status falls back
            // to grey; colorTools uses BLACK77 if the hex can't be resolved.
            val hexColor = when (validateStatus.value) {
                BpsInputValidateStatus.ERROR -> "#dc3545"
                BpsInputValidateStatus.SUCCESS -> "#28a745"
                BpsInputValidateStatus.WARNING -> "#ffc107"
                else -> "#777777"
            }

            Text(
                text = message,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp),
                color = colorTools.getColor(hexColor, ColorTools.FallbackColor.BLACK77)
                    .toComposeColor(),
                fontSize = 12.sp,
            )
        }
        // With maxItems 3 the button shows for two values and hides at three.
        if (maxItems == -1 || values.size < maxItems) {
            // Sends values.size as the index, the position just past the last item.
            TextButton(
                onClick = {
                    viewModel.updateFormWidgetArrayValues(
                        fieldName,
                        values.size,
                        key
                    )
                },
                modifier = Modifier
                    .padding(top = 2.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = colorTools.getAccentColor().toComposeColor()
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
            ) {
                FontAwesomeIconComponent(
                    icon = "fa-solid fa-plus",
                    size = 14,
                    hexColor = colorTools.getAccentColor(),
                    colorTools = colorTools,
                )
                // Horizontal padding on an empty Spacer puts 4dp on each side, leaving an 8dp gap
                // between icon and label.
                Spacer(Modifier.padding(horizontal = 4.dp))
                // The label is uppercased after the string resource is looked up.
                Text(text = stringResource(R.string.add_field).uppercase())
            }
        }
    }
}

// Adds a value at index (no array widget key, nothing removed).
private fun BffViewModel.updateFormWidgetArrayValues(value: String, index: Int, key: String) =
    updateFormWidgetArrayValues(value, index, key, "", false)
