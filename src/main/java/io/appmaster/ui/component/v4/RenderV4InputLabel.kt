/*
 * Draws a form input's label as one ellipsized line, followed by an asterisk when the input is
 * marked required. The label's text and style come from its label font through transform and
 * textStyle. The asterisk instead uses the input's main font, with the Material error colour.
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

import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.ui.component.widget.V4RenderData

@Composable
fun RenderV4InputLabel(
    input: V4Input,
    data: V4RenderData
) {
    // Top alignment lines the asterisk up with the label's top even when the two fonts differ in
    // size.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = transform(input.labelFont, input.label),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(input.labelFont, data.colorTools)
        )
        // Without requiredMark the row holds only the label.
        if (input.requiredMark) {
            // The explicit fontSize, fontWeight and fontStyle take precedence over the same fields
            // in style, so the asterisk follows getFont() even if textStyle sets them differently.
            Text(
                modifier = Modifier.padding(start = 4.dp),
                text = "*",
                color = MaterialTheme.colors.error,
                style = textStyle(input.getFont(), data.colorTools),
                fontSize = input.getFont().size.sp,
                fontWeight = FontWeight(input.getFont().weight),
                fontStyle = if (input.getFont().italic) FontStyle.Italic else FontStyle.Normal
            )
        }
    }
}
