/*
 * Draws a location picker's icon from its iconPrefix, colored with the picker's font color through
 * the shared color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable

import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.V4Icon

@Composable
fun LocationPickerIconContent(picker: V4LocationPicker, data: V4RenderData) {
    V4Icon(
        name = picker.iconPrefix,
        color = picker.getFont().color,
        colorTools = data.colorTools
    )
}
