package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement

internal class SelectModalCloseAction(
    private val modalOpen: MutableState<Boolean>,
    private val pendingValue: MutableState<JsonElement?>,
    private val selectedValue: MutableState<JsonElement?>,
    private val renderData: WidgetRenderData
) {
    /**
     * Discards the in-modal selection by restoring it from pendingValue and skips the form update
     * and the on_change event.
     */
    operator fun invoke() {
        modalOpen.value = false

        // The payload is null when nothing is selected. Otherwise it is the selection encoded as
        // JSON text.
        renderData.sendEvent("on_modal_close", selectedValue.value?.let { json.encodeToString(JsonElement.serializer().nullable, selectedValue.value) })
        selectedValue.value = pendingValue.value
    }
}
