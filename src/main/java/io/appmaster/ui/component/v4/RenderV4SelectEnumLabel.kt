/*
 * Draws a select widget's label on one ellipsized line, and adds an asterisk after it when the
 * select is marked required. transform and textStyle shape the label from labelFont. The asterisk
 * uses the select's main font and the Material 3 error colour.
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

import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.widget.V4RenderData

@Composable
fun RenderV4SelectEnumLabel(
    select: V4SelectEnum,
    data: V4RenderData
) {
    // Top alignment keeps the asterisk level with the top of the label when their font sizes
    // differ.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = transform(select.labelFont, select.label),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(select.labelFont, data.colorTools)
        )
        // When requiredMark is false, only the label is shown.
        if (select.requiredMark) {
            // fontSize, fontWeight and fontStyle passed here override those in style, so getFont()
            // decides how the asterisk looks.
            Text(
                modifier = Modifier.padding(start = 4.dp),
                text = "*",
                color = MaterialTheme.colorScheme.error,
                style = textStyle(select.getFont(), data.colorTools),
                fontSize = select.getFont().size.sp,
                fontWeight = FontWeight(select.getFont().weight),
                fontStyle = if (select.getFont().italic) FontStyle.Italic else FontStyle.Normal
            )
        }
    }
}
