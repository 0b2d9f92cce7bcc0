/*
 * Draws the location picker's action button icon inside a row. It uses the Font Awesome icon named
 * in the picker config, at size 18 with a fixed hex color resolved through the render data's color
 * tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class LocationPickerButtonIcon(private val picker: V4LocationPicker, private val renderData: V4RenderData) {
    @Composable
    operator fun RowScope.invoke() {
        FontAwesomeIconComponent(
            iconName = picker.actionButtonIcon,
            size = 18,
            hexColor = "#000000CC",
            colorTools = renderData.colorTools
        )
    }
}
