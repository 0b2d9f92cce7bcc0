/*
 * Single-selection toggle: invoking it sets state to element, or clears it to null when state
 * already equals element, so a second tap deselects.
 */
package app.ui.render

import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.JsonElement

class ToggleStateAction(
    val state: MutableState<JsonElement?>,
    val element: JsonElement
) :
    Function0<Unit> {
    override fun invoke() {
        val value = state.value
        state.value = if (value == element) null else element
    }
}
