/*
 * Closes the modal and reports the selection twice, first as "on_change" and then as
 * "on_modal_close". Both events carry the same selected values, encoded as a JSON array string.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

internal class FormModalChangeCloseHandler(
    private val modalOpenState: MutableState<Boolean>,
    private val widgetData: WidgetRenderData,
    private val selectedValues: SnapshotStateList<JsonElement>
) : () -> Unit {
    override fun invoke() {
        modalOpenState.value = false

        widgetData.sendEvent(
            "on_change",
            json.encodeToString(selectedValues.toList())
        )

        // Sent after on_change, so listeners get the change before the close.
        widgetData.sendEvent(
            "on_modal_close", json.encodeToString(
                selectedValues.toList()
            )
        )
    }
}
