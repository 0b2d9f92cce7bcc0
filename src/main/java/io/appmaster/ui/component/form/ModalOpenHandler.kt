/*
 * Opens a modal by copying the current value into the target state and setting the open flag. It
 * then sends an "on_modal_open" event with that value encoded as JSON, or null when there is no
 * value.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

internal class ModalOpenHandler(
    private val targetState: MutableState<JsonElement?>,
    private val valueState: MutableState<JsonElement?>,
    private val openState: MutableState<Boolean>,
    private val widgetData: WidgetRenderData
) : () -> Unit {
    override fun invoke() {
        targetState.value = valueState.value
        openState.value = true
        widgetData.sendEvent(
            "on_modal_open",
            valueState.value?.let { json.encodeToString(it) }
        )
    }
}
