/*
 * Draws a line chart legend as one row per field: a small colored square and then the field's
 * localized legend text. The class implements a composable function type, so an instance can be
 * passed wherever composable content is expected. Rows go straight into the caller's layout with
 * no wrapping container, so the caller's Column or Row decides how they stack. An empty field list
 * draws nothing.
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
import io.appmaster.sdk.entity.widget.BffChartFields
import io.appmaster.ui.app.localize
import io.appmaster.ui.util.toComposeColor

internal class LineLegendContent(
    private val fields: List<BffChartFields>,
    private val tools: ColorTools
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        fields.forEach { field ->
            Row(
                modifier = Modifier.padding(start = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The swatch takes the field's own color, resolved through ColorTools with PRIMARY
                // passed as the fallback argument.
                Box(
                    modifier = Modifier
                        .background(
                            tools.getColor(field.color, ColorTools.FallbackColor.PRIMARY).toComposeColor(),
                            RoundedCornerShape(1.dp)
                        )
                        .size(8.dp)
                )
                // One line with an ellipsis keeps a long legend from making its row taller than
                // the others.
                Text(
                    text = field.legend.localize(),
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }

}
