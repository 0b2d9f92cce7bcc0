/*
 * Lays out radio options inside a flow row, calling RenderRadioOption once per element of the
 * observed items list with its index, the form widget and the wrapper's key. Every option shares
 * the view model, padding, renderer and color tools from renderData and the wrapper's first view.
 * Because items is a SnapshotStateList, adding or removing elements recomposes the options.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

internal class RadioOptionsContent(
    private val items: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
    private val widget: BffFormWidget
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        this@RadioOptionsContent.items.forEachIndexed { index, value ->
            val model = BffModel()
            // Clicks are handed NoOpLambda; view[0] needs the wrapper to hold at least one view,
            // or this throws.
            this@RadioOptionsContent.renderData.RenderRadioOption(
                widget = this@RadioOptionsContent.widget,
                index = index,
                element = value,
                model = model,
                key = this@RadioOptionsContent.renderData.widgetWrapper.key,
                wrapper = this@RadioOptionsContent.renderData.widgetWrapper.view[0],
                viewModel = this@RadioOptionsContent.renderData.viewModel,
                parentPadding = this@RadioOptionsContent.renderData.parentPadding,
                render = this@RadioOptionsContent.renderData.widgetRender,
                tools = this@RadioOptionsContent.renderData.colorTools,
                onClick = NoOpLambda
            )
        }
    }
}
