/*
 * Lists the relation options of a select widget that match the search text, drawing each with
 * RenderSelectOption and passing on the multi-select flag.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class SelectRelationOptionsContent(
    private val elements: SnapshotStateList<JsonElement>,
    private val query: MutableState<String>,
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val multiSelect: Boolean
) {

    @Composable
    operator fun ColumnScope.invoke() {
        elements
            .filter {
                // Matching is a case-sensitive substring test on each element's full JSON text, so
                // it also matches keys and quote marks. An empty query keeps all elements, and
                // indexes count within the filtered list.
                json.encodeToString(JsonElement.serializer(),it)
                    .contains(query.value)
            }
            .forEachIndexed { index, v ->
                RenderSelectOption(
                    renderData,
                    v,
                    index,
                    widget,
                    multiSelect
                )
            }
    }
}
