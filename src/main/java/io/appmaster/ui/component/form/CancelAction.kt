/*
 * Closes the select modal and reports the current selection as an "on_modal_close" event. The
 * selected values are copied to a plain list and encoded as a JSON array string.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

class CancelAction(
    private val modalOpenState: MutableState<Boolean>,
    private val widgetData: WidgetRenderData,
    private val selectedValues: SnapshotStateList<JsonElement>
) : () -> Unit {
    override fun invoke() {
        modalOpenState.value = false
        widgetData.sendEvent(
            "on_modal_close",
            json.encodeToString(selectedValues.toList())
        )
    }
}
