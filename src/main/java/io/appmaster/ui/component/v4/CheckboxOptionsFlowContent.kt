/*
 * Supplies the body of a flow row of checkbox options, drawing each JSON element with
 * RenderCheckboxOption. The file-level opt-in covers the experimental layout API.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class CheckboxOptionsFlowContent(
    private val elements: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
    private val widget: BffFormWidget
) : @Composable (FlowRowScope) -> Unit {
    /**
     * The scope argument is not used. Options appear in list order, and because the snapshot list
     * is read here, edits to it recompose the row.
     */
    @Composable
    override fun invoke(scope: FlowRowScope) = elements.forEach {
        RenderCheckboxOption(renderData, it, widget)
    }
}
