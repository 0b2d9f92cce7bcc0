/*
 * Click handler that hides the pin popover by setting its visibility state to false.
 */
package io.appmaster.ui.screen.mapbox

import androidx.compose.runtime.MutableState

internal class PopupDismissAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
                state.value = false
    }
}
