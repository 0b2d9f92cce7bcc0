/*
 * Draws a date-time picker's label as one ellipsized line, followed by an optional required-field
 * asterisk. The label uses labelFont, while the asterisk uses the picker's general font from
 * getFont().
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.ui.component.widget.V4RenderData

@Composable
fun DateTimePickerLabelContent(picker: V4DateTimePicker, data: V4RenderData) {
    // Top alignment keeps the asterisk level with the top of the label when the two fonts differ
    // in size.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // maxLines = 1 with Ellipsis truncates long labels instead of wrapping them.
        Text(
            text = transform(picker.labelFont, picker.label),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(picker.labelFont, data.colorTools)
        )
        if (picker.requiredMark) {
            // The explicit color, size, italic and weight arguments take precedence over the
            // matching fields of the style. As a result, the asterisk always uses the theme's
            // error color, whatever color the font defines.
            Text(
                "*",
                modifier = Modifier.padding(start = 4.dp),
                color = MaterialTheme.colorScheme.error,
                fontSize = picker.getFont().size.sp,
                fontStyle = if (picker.getFont().italic) FontStyle.Italic else FontStyle.Normal,
                fontWeight = FontWeight(picker.getFont().weight),
                style = textStyle(picker.getFont(), data.colorTools)
            )
        }
    }
}
