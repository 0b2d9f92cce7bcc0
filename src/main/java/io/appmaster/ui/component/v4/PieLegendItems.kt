package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.ui.app.getValue
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * One legend entry per slice: a point in the slice's colour and the slice's label, read from the
 * model field pieDataLabels names. Colours repeat through the pie's palette (the shared chart
 * colours when it is empty), as the chart's slices do. Beside the chart (leftOrRight) entries
 * stack one under another; above or below it they follow one another in the row.
 */
@Composable
fun PieLegendItems(
    list: SnapshotStateList<JsonElement>,
    model: BffModel?,
    pie: V4ChartPie,
    leftOrRight: Boolean,
    tools: ColorTools
) {
    val labelName = model?.getFiledById(pie.pieDataLabels)?.jsonName ?: ""
    val sectors = pie.pieColors.ifEmpty { ColorTools.chartColors }
    val font = pie.titleFont
    list.forEachIndexed { index, element ->
        Row(
            modifier = if (leftOrRight) Modifier.padding(vertical = 2.dp) else Modifier.padding(start = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .background(
                        tools.getColor(sectors[index % sectors.size], ColorTools.FallbackColor.PRIMARY)
                            .toComposeColor(),
                        CircleShape
                    )
                    .size(pie.legendPointSize.dp)
            )
            Text(
                text = font.transform(element.jsonObject[labelName]?.getValue()),
                modifier = Modifier.padding(start = 4.dp),
                maxLines = if (pie.oneLineLegendLabels) 1 else Int.MAX_VALUE,
                overflow = TextOverflow.Ellipsis,
                style = font.textStyle(tools)
            )
        }
    }
}
