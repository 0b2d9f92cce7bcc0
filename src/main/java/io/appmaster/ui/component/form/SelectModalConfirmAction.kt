/*
 * Commits the selection made in the modal. When it differs from the last committed value, it
 * becomes the new committed value, the form field text is updated and on_change fires.
 * on_modal_close then fires in every case and the modal is closed.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.base.toBffSelectOption
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement

internal class SelectModalConfirmAction(
    private val pendingValue: MutableState<JsonElement?>,
    private val selectedValue: MutableState<JsonElement?>,
    private val modalOpen: MutableState<Boolean>,
    private val renderData: WidgetRenderData
) {
    operator fun invoke() {
        // An unchanged selection skips the form update and on_change, so only on_modal_close is
        // sent.
        if (pendingValue.value != selectedValue.value) {
            pendingValue.value = selectedValue.value
            // A null value, or one that yields no option label, produces empty field text, and the
            // validation message is cleared either way.
            renderData.viewModel.updateFormWidget(renderData.widgetKey, TextFieldState(pendingValue.value?.toBffSelectOption(renderData.viewModel.json)?.label ?: "", validateMessage = ""))
            renderData.sendEvent("on_change", pendingValue.value?.let { json.encodeToString(JsonElement.serializer().nullable, pendingValue.value) })
        }
        renderData.sendEvent("on_modal_close", pendingValue.value?.let { json.encodeToString(JsonElement.serializer().nullable, pendingValue.value) })
        modalOpen.value = false
    }
}
