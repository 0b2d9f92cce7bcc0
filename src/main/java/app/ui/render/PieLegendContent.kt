/*
 * Renders a pie chart legend from a live item list, one row per JSON item, with a color swatch, a
 * label and a value. Label and value are read from each item using the field ids in the pie
 * config. Swatch colors follow the item's position in the shared chart palette. Because the
 * snapshot state list is read during composition, adding or removing items recomposes the legend.
 * The fillWidth flag switches between a stretched layout and a compact inline one.
 */
package app.ui.render

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.localize
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal class PieLegendContent(
    private val items: SnapshotStateList<JsonElement>,
    private val pie: BffChartPie,
    private val fillWidth: Boolean,
    private val tools: ColorTools
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // jsonObject throws if an item is not a JSON object.
        items.forEachIndexed { index, item ->
            val fields = item.jsonObject
            // A missing label field gives null, which later becomes an empty label. A missing
            // value field falls back to an empty string on the next line.
            val xValue = fields[pie.xAxisValueFieldId]?.getValue()
            val yValue = fields[pie.yAxisValueFieldId]?.getValue() ?: ""
            Row(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    val pieColors = ColorTools.chartColors
                    // Colors cycle through the palette by index. With five palette colors, item 7
                    // takes entry 7 % 5 = 2, the same as item 2.
                    val pieColorName = pieColors[index % pieColors.size]
                    Box(
                        modifier = Modifier
                            .background(
                                tools.getColor(
                                    pieColorName,
                                    ColorTools.FallbackColor.PRIMARY
                                ).toComposeColor(),
                                RoundedCornerShape(4.dp)
                            )
                            .size(8.dp)
                    )
                    // In the compact layout a trailing " -" is added after localization, so a row
                    // reads like "Sales -" followed by the value.
                    Text(
                        text = (xValue ?: "").localize() + (if (!fillWidth) " -" else ""),
                        modifier = Modifier.padding(start = 4.dp),
                        fontSize = 10.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Text(
                    text = yValue.localize(),
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = 10.sp
                )
            }
        }
    }

}
