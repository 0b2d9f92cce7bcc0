/*
 * Bundles the arguments for a chart-line widget so it can be passed as a composable lambda that
 * draws the chart inside V4BackgroundBox, using the widget's background and background color.
 * Reading sizeState and timeState inside invoke subscribes this composable to both, so a new size
 * or time value recomposes it. The time value is passed on as fillsKey.
 */
package io.appmaster.ui.component.v4

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize

import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartLine
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

class ChartLineBackgroundContent(
  private val chartLine: V4ChartLine,
  private val renderData: V4RenderData,
  private val modifier: Modifier,
  private val sizeState: MutableState<IntSize>,
  private val timeState: MutableState<Long>,
  private val context: Context,
  private val model: BffModel?,
  private val items: SnapshotStateList<JsonElement>
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    V4BackgroundBox(
      background = chartLine.getBackground(),
      backgroundColor = chartLine.getBackgroundColor(),
      colorTools = renderData.colorTools,
      widgetKey = renderData.widgetKey,
      viewModel = renderData.viewModel,
      modifier = modifier,
      contentModifier = renderData.v4Width(Modifier, chartLine),
      size = sizeState.value,
      fillsKey = timeState.value
    ) {
      // The same items list instance is passed as the line data, so the chart sees later edits
      // made by the list's owner.
      ChartLineContent(
        widget = chartLine,
        renderData = renderData,
        context = context,
        entity = model,
        line = items
      )

    }
  }
}
