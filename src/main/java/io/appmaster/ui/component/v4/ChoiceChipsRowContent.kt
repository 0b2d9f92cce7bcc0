/*
 * Holds the chip items, render data, widget and chip style so that a FlowRow can use an instance
 * as its content and draw one chip for each item.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChip
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

/** FlowRow content in RenderChoiceChips that renders each item as a chip. */
internal class ChoiceChipsRowContent(
    private val chipItems: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val chip: V4ChoiceChip
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun FlowRowScope.invoke() {
        // Reads the snapshot state list during composition, so adding or removing items recomposes
        // the row; chips appear in list order.
        chipItems.forEach { item ->
            RenderChip(renderData, item, widget, chip)
        }
    }
}
