/*
 * Draws the select widget's label as a single ellipsized line, followed by an error-colored
 * asterisk when requiredMark is set. The label uses labelFont while the asterisk uses the widget's
 * main font, so the two can differ in size, weight and style.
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

/**
 * 选择框标签行：单行标签文本；requiredMark 为 true 时在后面追加错误色的 "*"。
 */
internal class SelectLabelRow(
    private val selectEnum: V4SelectEnum,
    private val renderData: V4RenderData
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // labelFont transforms the label text before display and also supplies its style.
            Text(
                text = selectEnum.labelFont.transform(selectEnum.label),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = selectEnum.labelFont.textStyle(renderData.colorTools)
            )
            // Without requiredMark only the label is drawn; with it, 4 dp of start padding
            // separates the asterisk.
            if (selectEnum.requiredMark) {
                // Explicit fontSize, fontStyle and fontWeight take precedence over the same fields
                // in style, so the asterisk follows getFont() even where textStyle differs. Its
                // color is the Material theme's error color.
                Text(
                    text = "*",
                    color = MaterialTheme.colorScheme.error,
                    style = selectEnum.getFont().textStyle(renderData.colorTools),
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = selectEnum.getFont().size.sp,
                    fontStyle = if (selectEnum.getFont().italic) {
                        FontStyle.Italic
                    } else {
                        FontStyle.Normal
                    },
                    fontWeight = FontWeight(selectEnum.getFont().weight)
                )
            }
        }
    }
}
