/*
 * Renders a select widget's label on a single line, cut off with an ellipsis when too long, styled
 * from the label font through the render data's color tools. When the field is marked required, it
 * adds an asterisk in the theme's error color.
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
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.component.widget.V4RenderData

class SelectLabelContent(private val select: V4Select, private val renderData: V4RenderData) {
    @Composable
    operator fun invoke() {
        // Top alignment lines up the tops of the label and the asterisk when their font sizes
        // differ.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(
                text = transform(select.labelFont, select.label),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = select.labelFont.textStyle(renderData.colorTools)
            )
            // The asterisk uses the widget's main font from getFont, not the label font. The
            // explicit color argument replaces the style's color with the theme's error color.
            // Size, weight and italic are repeated from the same getFont values.
            if (select.requiredMark) {
                Text(modifier = Modifier.padding(start = 4.dp), text = "*", style = select.getFont().textStyle(
                    renderData.colorTools
                ), color = MaterialTheme.colorScheme.error,fontSize = select.getFont().size.sp, fontWeight = FontWeight(select.getFont().weight), fontStyle = if (select.getFont().italic) FontStyle.Italic else FontStyle.Normal)
            }
        }
    }

}
