/*
 * Shows the date-time picker's placeholder as one line that ends in an ellipsis when too long,
 * styled from the picker's font and placeholder color.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.widget.V4RenderData

/**
 * Implements a composable function type, so an instance can be passed directly wherever a content
 * slot is expected.
 */
class DateTimePickerPlaceholder(
    private val picker: V4DateTimePicker,
    private val renderData: V4RenderData
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(
            text = localize(picker.placeholder),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(
                font = picker.getFont(),
                colorTools = renderData.colorTools,
                placeholderColor = picker.placeholderColor
            )
        )
    }

}
