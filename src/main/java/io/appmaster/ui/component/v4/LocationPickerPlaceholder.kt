package io.appmaster.ui.component.v4

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.widget.V4RenderData

/**
 * Location picker placeholder: localized text in the picker's font with its placeholderColor, on
 * one ellipsized line, as the input's placeholder is drawn.
 */
@Composable
fun LocationPickerPlaceholder(picker: V4LocationPicker, renderData: V4RenderData) {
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
