package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

/**
 * Lambda invoked by FlowRow to render each option in the radio group.
 * Used as `RadioGroupContent(optionItems, renderData, widget)` inside a FlowRow block, iterating
 * over option items to render radio options.
 */
internal class RadioGroupContent(
    private val optionItems: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
    private val widget: BffFormWidget
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun FlowRowScope.invoke() {
        // One radio option per item, in list order. Reading the SnapshotStateList here recomposes
        // the group when options change. An empty list renders no options.
        optionItems.forEach { item ->
            RenderRadioOption(renderData, item, widget)
        }
    }
}
