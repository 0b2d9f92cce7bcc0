/*
 * Draws the trailing icon of a date or time picker in the picker's font color. Its action builds a
 * new DateTimePickerClickHandler each time and passes it the same context, state, picker, render
 * data and widget type.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.V4Icon

class DateTimePickerIcon(
    private val context: Context,
    private val state: MutableState<Long?>,
    private val picker: V4DateTimePicker,
    private val renderData: V4RenderData,
    private val widgetType: String,
) {
    @Composable
    operator fun invoke() {
        // Only the exact type "inputTimePicker" gets the clock icon; every other type, date
        // pickers included, gets the calendar icon.
        val icon = if (widgetType == "inputTimePicker") "fa-light fa-clock fa-fw" else "fa-light fa-calendar fa-fw"
        V4Icon(icon, picker.getFont().color, renderData.colorTools) {
            DateTimePickerClickHandler(context, state, picker, renderData, widgetType).invoke()
        }
    }
}
