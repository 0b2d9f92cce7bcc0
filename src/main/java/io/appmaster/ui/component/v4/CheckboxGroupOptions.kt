/*
 * Renders one checkbox option inside a flow row for each entry of the selected-items snapshot
 * list, passing the shared render data and form widget to every option.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

class CheckboxGroupOptions(
    private val selectedItems: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
    private val widget: BffFormWidget
) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun FlowRowScope.invoke() {
        // The list is read during composition, so adding or removing items recomposes this row; an
        // empty list renders no options.
        for (selectedItem in selectedItems) {
            RenderCheckboxOption(renderData, selectedItem, widget)
        }
    }

}
