/*
 * Draws one legend row per chart field as composable content, each row holding a small coloured
 * square followed by the field's localized legend text. Rows are emitted in list order into
 * whatever layout invokes this lambda, so the caller decides how they are arranged. An empty list
 * emits nothing.
 */
package app.ui.render

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.ColorTools.FallbackColor
import io.appmaster.sdk.entity.widget.BffChartFields
import io.appmaster.ui.app.localize
import io.appmaster.ui.util.toComposeColor

internal class LegendItemsLambda(
    val legends: List<BffChartFields>,
    val tools: ColorTools,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        for (part in legends) {
            val colour = part.color
            Row(
                modifier = Modifier.padding(start = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .background(
                            color = tools.getColor(colour, FallbackColor.PRIMARY).toComposeColor(),
                            shape = RoundedCornerShape(1.dp)
                        )
                        .size(8.dp)
                )

                // No wrapping, one line and ellipsis overflow together cut long legends short with
                // an ellipsis instead of letting the row grow taller.
                Text(
                    text = part.legend.localize(),
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1

                )
            }
        }
    }

}
