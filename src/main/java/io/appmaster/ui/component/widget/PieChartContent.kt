/*
 * Lays out a pie chart widget: a localized, styled title, followed by a row that holds the chart
 * column and, when enabled, a legend. The legend appears only when the SHOW_LEGEND display option
 * is exactly true, and legendPosition places it left, right, top or bottom. The chart is an
 * Android view created by PieChartFactory and refreshed by PieChartViewLambda with the pie, the
 * items and the render data. Every legend slot receives the same pie, model, items and color
 * tools, so the chosen position changes only the legend's placement and sizing.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffLegendPosition
import io.appmaster.sdk.entity.widget.BffPieChartDisplayOptions
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.json.JsonElement
import androidx.compose.runtime.snapshots.SnapshotStateList

@Composable
fun PieChartContent(
  pie: BffChartPie,
  renderData: WidgetRenderData,
  model: BffModel,
  items: SnapshotStateList<JsonElement>,
) {
  // Only a stored value of true enables the legend. A missing key or any other value hides it,
  // which skips every legend branch below.
  val showLegend: Boolean = pie.displayOptions[BffPieChartDisplayOptions.SHOW_LEGEND] == true
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The title color falls back to black when the label color cannot be resolved. The weight goes
    // straight to FontWeight, which accepts only values from 1 through 1000.
    Text(
      localize(pie.title),
      color = renderData.colorTools.getColor(pie.text.label.color, ColorTools.FallbackColor.BLACK).toComposeColor(),
      fontSize = pie.text.label.size.sp,
      fontStyle = if (pie.text.label.italic) FontStyle.Italic else FontStyle.Normal,
      fontWeight = FontWeight(pie.text.label.weight)
    )
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // A left legend has weight 0.3 while the chart column keeps weight 1, so the row splits 0.3
      // to 1.3, giving the legend about 23% and the chart about 77%.
      if (showLegend && pie.legendPosition == BffLegendPosition.LEFT) {
        RenderLegends(
          modifier = Modifier
            .padding(top = 16.dp)
            .weight(0.3f),
          pie,
          model,
          items,
          renderData.colorTools,
        )
      }
      // With a right legend, the column weight is 0.7 against the legend's 0.3, a 70/30 split. For
      // every other position it is 1, so without a side legend the column takes the whole row.
      Column(
        modifier = Modifier.weight(
          if (showLegend && pie.legendPosition == BffLegendPosition.RIGHT) 0.7f
          else
            1f
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Top and bottom legends sit inside the chart column and are centered horizontally, so
        // their width is bounded by the column's width.
        if (showLegend && pie.legendPosition == BffLegendPosition.TOP) {
          RenderLegends(
            modifier = Modifier
              .padding(top = 5.dp)
              .align(Alignment.CenterHorizontally),
            pie,
            model,
            items,
            renderData.colorTools,
          )
        }

        // The chart fills the column width and wraps its height, 6dp below the title or the top
        // legend.
        AndroidView(
          factory = PieChartFactory,
          update = PieChartViewLambda(pie, items, renderData),
          modifier = Modifier
            .padding(top = 6.dp)
            .wrapContentHeight()
            .fillMaxWidth()
        )

        if (showLegend && pie.legendPosition == BffLegendPosition.BOTTOM) {
          RenderLegends(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            pie,
            model,
            items,
            renderData.colorTools,
          )
        }
      }
      // This legend is placed after the chart column, so it appears at the row's end, and its top
      // padding matches the left legend's.
      if (showLegend && pie.legendPosition == BffLegendPosition.RIGHT) {
        RenderLegends(
          modifier = Modifier
            .padding(top = 16.dp)
            .weight(0.3f),
          pie,
          model,
          items,
          renderData.colorTools,
        )
      }
    }
  }
}
