/*
 * Draws a Material 3 DatePicker inside a box, taking its selection from a DatePickerState owned by
 * the caller and its colors from the panel's style fields. Each color is resolved through the
 * render data's color tools. The file-level opt-in covers the experimental Material 3 date picker
 * API used here.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.appmaster.sdk.entity.v4.widget.V4DatePickerPanel
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor

/**
 * Content of the V4BackgroundBox in RenderV4DatePickerPanel.
 * Applies theming from [panel] and renders the picker without title, headline or mode toggle.
 */
internal class DatePickerPanelContent(
    private val datePickerState: DatePickerState,
    private val data: V4RenderData,
    private val panel: V4DatePickerPanel
) {

    /**
     * Declared as an extension operator on BoxScope so that an instance can be invoked as the
     * box's content lambda.
     */
    @Composable
    operator fun BoxScope.invoke() {
        // The container is transparent so the surrounding box background shows through. Several
        // panel colors fill more than one slot: itemActiveColor fills selected days and years and
        // also colors today's text, today's border and the current year, while weekTextColor is
        // used for both the weekday labels and the year list.
        DatePicker(
            state = datePickerState,
            title = null,
            headline = null,
            showModeToggle = false,
            colors = DatePickerDefaults.colors(
                containerColor = Color.Transparent,
                weekdayContentColor = data.colorTools.getComposeColor(panel.weekTextColor),
                navigationContentColor = data.colorTools.getComposeColor(panel.headerTextColor),
                yearContentColor = data.colorTools.getComposeColor(panel.weekTextColor),
                currentYearContentColor = data.colorTools.getComposeColor(panel.itemActiveColor),
                selectedYearContentColor = data.colorTools.getComposeColor(panel.itemActiveTextColor),
                selectedYearContainerColor = data.colorTools.getComposeColor(panel.itemActiveColor),
                dayContentColor = data.colorTools.getComposeColor(panel.itemInactiveTextColor),
                selectedDayContentColor = data.colorTools.getComposeColor(panel.itemActiveTextColor),
                selectedDayContainerColor = data.colorTools.getComposeColor(panel.itemActiveColor),
                todayContentColor = data.colorTools.getComposeColor(panel.itemActiveColor),
                todayDateBorderColor = data.colorTools.getComposeColor(panel.itemActiveColor),
                dividerColor = data.colorTools.getComposeColor(panel.weekDividerColor),
            )
        )
    }
}
