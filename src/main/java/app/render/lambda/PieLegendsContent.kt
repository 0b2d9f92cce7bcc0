/*
 * Draws a pie chart's legend as a column of rows, one per JSON item in the snapshot list. The
 * pie's field ids are resolved through the model to JSON names, and those names pull each item's
 * label and value. The swatch colour comes from a palette cycled by index. Because the list is
 * read during composition, adding or removing items causes the legend to redraw.
 */
package app.render.lambda

import androidx.compose.foundation.background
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
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.v4.textAlign
import io.appmaster.ui.component.v4.textStyle
import io.appmaster.ui.component.v4.transform
import io.appmaster.ui.util.toComposeColor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class PieLegendsContent(
    val items: SnapshotStateList<JsonElement>,
    val model: BffModel?,
    val pie: V4ChartPie,
    val fillWidth: Boolean,
    val colorTools: ColorTools
) : @Composable () -> Unit {
    // One legend row per item: colour swatch, label and value.
    @Composable
    override fun invoke() {
        items.forEachIndexed { idx, it ->
            val labelField =
                model?.getFiledById(pie.pieDataLabels)

            // If the model or field is missing, the lookup falls back to a fixed key. A missing
            // key or a null value leaves labelText empty instead of throwing.
            val labelText = it.jsonObject[labelField?.jsonName ?: ""]
                ?.getValue()
                .orEmpty()

            val valueField =
                model?.getFiledById(pie.pieDataValue)

            val valueText = it.jsonObject[valueField?.jsonName ?: ""]
                ?.getValue()
                .orEmpty()
            // With fillWidth the row spans the full width; otherwise it only wraps its content.
            Row(Modifier
                .padding(start = 4.dp)
                .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier),
                verticalAlignment = Alignment.CenterVertically) {
                // The inner row keeps the swatch and label together so the value text follows
                // them.
                Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
                    // The palette index wraps with modulo. With 5 chart colours, item 7 uses
                    // palette entry 2. PRIMARY is passed as the fallback kind.
                    val cl = colorTools.getColor(
                        ColorTools.chartColors[idx % ColorTools.chartColors.size],
                        ColorTools.FallbackColor.PRIMARY
                    )
                    // An 8dp box with 4dp corners, which draws as a round dot.
                    Box(
                        Modifier
                            .background(
                                cl.toComposeColor(),
                                RoundedCornerShape(4.dp)
                            )
                            .size(8.dp)
                    )
                    // When the row is not full width, " -" is appended to separate the label from
                    // the value. For example, "Sales -" is followed by "40".
                    Text(
                        transform(
                            pie.getFont(),
                            "$labelText${if (fillWidth) "" else " -"}"
                        ), modifier = Modifier.padding(start = 4.dp),
                        textAlign = textAlign(pie.getFont()), overflow = TextOverflow.Ellipsis,
                        style = pie.getFont().textStyle(colorTools)
                    )
                }
                // The value is localized and shown at a fixed 10sp instead of the pie's font
                // style.
                Text(localize(valueText), modifier = Modifier.padding(start = 4.dp), fontSize = 10.sp)

            }


        }
    }
}
