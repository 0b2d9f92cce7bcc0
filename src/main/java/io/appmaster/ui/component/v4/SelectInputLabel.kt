package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor

/**
 * A select's label in its label font on one line. With [printIcon] a required select shows an
 * asterisk after it, set off by 4 dp when [addPadding] is on.
 */
@Composable
fun SelectInputLabel(
    widget: V4SelectEnum,
    renderData: V4RenderData,
    printIcon: Boolean,
    addPadding: Boolean,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = transform(widget.labelFont, localize(widget.label)),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(widget.labelFont, renderData.colorTools)
        )
        if (printIcon && widget.requiredMark) {
            Text(
                modifier = if (addPadding) Modifier.padding(start = 4.dp) else Modifier,
                text = "*",
                color = MaterialTheme.colorScheme.error,
                style = textStyle(widget.labelFont, renderData.colorTools)
            )
        }
    }
}

/**
 * A select's text color from [color], or its font color when [color] is blank; at 38% alpha when
 * not [enabled].
 */
fun contentColorFor(renderData: V4RenderData, widget: V4SelectEnum, color: String, enabled: Boolean): Color {
    val content = renderData.colorTools.getComposeColor(color.ifBlank { widget.getFont().color }, ColorTools.FallbackColor.BLACK)
    return if (enabled) content else content.copy(alpha = 0.38f)
}
