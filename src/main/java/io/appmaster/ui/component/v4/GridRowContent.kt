/*
 * Lays out every checkbox option of a form widget inside a flow row. Each JSON element of the list
 * becomes one RenderCheckboxOption. Every option gets the shared render data, its list position as
 * index, a fresh BffModel and NoOpAction as its action.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class GridRowContent(
    val items: SnapshotStateList<JsonElement>,
    val renderData: V4RenderData,
    val formWidget: BffFormWidget,
) : (FlowRowScope, Composer, Int) -> Unit {
    override fun invoke(
        it: FlowRowScope,
        composer: Composer,
        changed: Int
    ) {
        // Rendering is skipped only when the masked change flags equal 0x10 and the composer is
        // skipping; skipToGroupEnd then reuses the earlier result.
        if (changed and 0x00000051 != 0x00000010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1407246615,
                    changed,
                    -1,
                    "io.appmaster.ui.component.v4.RenderV4CheckboxGroupCustom.<anonymous>.<anonymous>.<anonymous> (RenderV4CheckboxGroupCustom.kt:111)"
                )
            }
            // Options are emitted in list order, and index is the position in the list, so
            // reordering the list changes each option's index.
            items.forEachIndexed { index, jsonElement ->
                RenderCheckboxOption(
                    renderData = renderData,
                    bffWidget = formWidget,
                    index = index,
                    optionJsonElement = jsonElement,
                    BffModel(),
                    key = renderData.widgetWrapper.key,
                    v4WidgetWrapper = renderData.widgetWrapper.view[0],
                    viewModel = renderData.viewModel,
                    parentPadding = renderData.parentPadding,
                    widgetRender = renderData.widgetRender,
                        colorTools = renderData.colorTools, action = NoOpAction
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
