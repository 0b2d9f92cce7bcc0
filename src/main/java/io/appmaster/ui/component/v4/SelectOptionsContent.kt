/*
 * Renders the options of a select form widget. It keeps only options that parse into an option
 * object, are visible and pass containsAny against the current selected value, and then draws each
 * one in order. Entries that fail to parse are skipped silently. Because the composable reads both
 * the snapshot list and the state, it recomposes when either changes.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

private class SelectOptionsContent(
    private val options: SnapshotStateList<JsonElement>,
    private val selectedValue: MutableState<String>,
    private val renderData: V4RenderData,
    private val formWidget: BffFormWidget,
    private val multiSelect: Boolean
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        options.filter { element ->
            val option = element.toV4Option(json)
            option != null && option.visible && option.containsAny(selectedValue.value)
        }
            .forEach { RenderSelectOption(renderData, it, formWidget, multiSelect) }
    }
}
