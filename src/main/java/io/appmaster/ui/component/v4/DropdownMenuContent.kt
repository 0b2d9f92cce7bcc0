/*
 * Builds the body of a dropdown menu: a column at least 200 dp wide with one row for each element
 * of the shared items list. Each JSON element is decoded into an option with the view model's Json
 * instance, and elements that decode to null are skipped. Every row gets the widget's expanded
 * state.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

class DropdownMenuContent(
  private val items: SnapshotStateList<JsonElement>,
  private val dropdown: V4Dropdown,
  private val widget: BffWidget,
  private val renderData: V4RenderData,
) : @Composable (ColumnScope) -> Unit {

  @Composable
  override fun invoke(scope: ColumnScope): Unit = with(scope) {
    Column(
      modifier = Modifier.widthIn(min = 200.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {

      // Iterating the SnapshotStateList during composition reads it, so adding or removing
      // elements recomposes the menu.
      for (element in items) {
        // Decoding runs again on every recomposition and nothing is cached.
        val v4Option = element.toV4Option(renderData.viewModel.json)
        if (v4Option != null) {
          renderData.RenderDropdownItem(
            dropdown = dropdown,
            option = v4Option,
            model = renderData.viewModel,
            tools = renderData.colorTools,
            wrapper = renderData.widgetWrapper,
            state = widget.expanded,
          )
        }
      }
    }
  }
}
