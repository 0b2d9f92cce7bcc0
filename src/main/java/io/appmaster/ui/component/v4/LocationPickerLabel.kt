/*
 * Builds a location picker's label row: the label text, transformed and styled by the label font,
 * followed by an error-colored asterisk when the picker is marked required. The two pieces sit
 * left to right and top-aligned, so the asterisk stays beside the label's first line even when the
 * fonts differ in height.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.widget.V4RenderData

class LocationPickerLabel(
    private val picker: V4LocationPicker,
    private val renderData: V4RenderData
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val label = picker.label
        val labelFont = picker.labelFont
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = transform(labelFont, label),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle(labelFont, renderData.colorTools)
            )
            // The asterisk takes its size, italic flag and weight from the picker's main font, not
            // from the label font, so it can differ in size from the label.
            if (picker.requiredMark) {
                // The explicit color, fontSize, fontStyle and fontWeight override the matching
                // values from style, which then only supplies the remaining attributes.
                Text(
                    text = "*",
                    modifier = Modifier
                        .padding(start = 4.dp),
                    color = MaterialTheme.colors.error,
                    fontSize = picker.getFont().size.sp,
                    fontStyle = if (picker.getFont().italic)
                        FontStyle.Italic
                    else
                        FontStyle.Normal,
                    fontWeight = FontWeight(picker.getFont().weight),
                    style = textStyle(picker.getFont(), renderData.colorTools)
                )
            }
        }
    }

}
