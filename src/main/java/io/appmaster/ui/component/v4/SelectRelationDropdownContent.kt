/*
 * Builds the input field and the option menu of a relation select inside an ExposedDropdownMenuBox
 * scope, which supplies menuAnchor and ExposedDropdownMenu. The text field's value is the search
 * query, while the chosen value is drawn through the selectedItem slot by RenderSelectedItem.
 * Typing writes searchText, and the menu lists each element of widgetDataList through
 * RenderSelectOption. Validation status, enabled state and messages arrive as MutableState values
 * read during composition, so changes to them redraw the field.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.V4OutlinedSelect
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.v4Background
import kotlinx.serialization.json.JsonElement

/**
 * The optional slots (selected item, placeholder, label and supporting text) are passed as null
 * when their source is null or blank, so the field leaves them out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.SelectRelationDropdownContent(
    currentValue: JsonElement?,
    widgetState: V4SelectEnum,
    baseSelectModifier: Modifier,
    renderData: V4RenderData,
    formWidget: BffFormWidget,
    searchText: MutableState<String>,
    isMulti: Boolean,
    validateStatus: MutableState<BpsInputValidateStatus>,
    enabledState: MutableState<Boolean>,
    validateMessage: MutableState<String>,
    widgetDataList: SnapshotStateList<JsonElement>
) {
    // Цвет рамки по статусу валидации
    val statusColor = when (validateStatus.value) {
        // Each validation status maps to its own border color string, and any other status yields
        // an empty string; the result goes to getV4InputColors.
        BpsInputValidateStatus.ERROR -> "#dc3545"
        BpsInputValidateStatus.SUCCESS -> "#28a745"
        BpsInputValidateStatus.WARNING -> "#ffc107"
        else -> ""
    }

    // The field is read-only unless allowSearch is true. The input background applies only for a
    // non-empty color, and the input counts as borderless when the flag is set or the border width
    // is 0.
    V4OutlinedSelect(
        value = searchText.value,
        selectedItem = if (currentValue != null) {
            {
                // Draws the first or single selected element, plus a clear button and a counter
                // where the widget allows.
                renderData.RenderSelectedItem(formWidget, widgetState, isMulti)
            }
        } else null,
        height = widgetState.inputHeight.sizeInt,
        modifier = baseSelectModifier
            .menuAnchor()
            .then(
                if (widgetState.inputBackgroundColor.isNotEmpty())
                    Modifier.v4Background(
                        widgetState.inputBackgroundColor,
                        ColorTools.FallbackColor.ACCENT_TEXT,
                        renderData.colorTools,
                        widgetState.getRadius()
                    ) else Modifier
            ),
        readOnly = !widgetState.allowSearch,
        placeholder = if (widgetState.placeholder.isNotBlank()) {
            {
                // The placeholder is italic and colored through contentColorFor with the
                // placeholder color.
                Text(
                    text = widgetState.placeholder,
                    fontStyle = FontStyle.Italic,
                    color = contentColorFor(
                        renderData,
                        widgetState,
                        widgetState.placeholderColor,
                        true
                    )
                )
            }
        } else null,
        textStyle = widgetState.getFont().textStyle(renderData.colorTools),
        label = if (widgetState.label.isNotBlank()) {
            {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label is drawn with its icon and extra padding, centered vertically in
                    // the row.
                    SelectInputLabel(
                        widget = widgetState,
                        renderData = renderData,
                        printIcon = true,
                        addPadding = true
                    )
                }
            }
        } else null,
        colors = WidgetRender.getV4InputColors(
            widgetState.getFont(),
            widgetState.placeholderColor,
            statusColor,
            renderData.colorTools,
            widgetState.borderless || widgetState.borderWidth.sizeInt == 0
        ),
        enabled = enabledState.value,
        supportingText = if (widgetState.assistiveText.isNotBlank()
            || validateMessage.value.isNotBlank()
        ) {
            {
                // Shown when either the assistive text or the validation message is non-blank.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A validation message takes precedence over the assistive text; both are
                    // colored with the assistive text color.
                    if (validateMessage.value.isNotBlank()) {
                        Text(
                            validateMessage.value,
                            color = contentColorFor(
                                renderData,
                                widgetState,
                                widgetState.assistiveTextColor,
                                true
                            )
                        )
                    } else {
                        Text(
                            widgetState.assistiveText,
                            color = contentColorFor(
                                renderData,
                                widgetState,
                                widgetState.assistiveTextColor,
                                true
                            )
                        )
                    }
                }
            }
        } else null,
        shape = V4RoundedCornerShape(widgetState.inputRadius),
        borderWidth = widgetState.borderWidth.sizeInt,
        onValueChange = { searchText.value = it },
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = formWidget.expanded.value)
        }
    )

    // Выпадающее меню
    ExposedDropdownMenu(
        expanded = formWidget.expanded.value,
        onDismissRequest = { SelectRelationDismissAction(formWidget) },
        modifier = Modifier.background(Color.White)
    ) {
        // Items are drawn in list order with their list index, which RenderSelectOption uses for
        // the item prefix.
        widgetDataList.forEachIndexed { index, item ->
            renderData.RenderSelectOption(item, index, formWidget, isMulti)
        }
    }
}
