/*
 * Maps Compose focus events of a timespan field into the shared BffFocusState: on every event,
 * focused sets Active and anything else sets Inactive.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import io.appmaster.ui.util.BffFocusState

class TimespanFocusChangeHandler(
    val focusState: MutableState<BffFocusState>
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        val newFocus =
            if (state.isFocused) BffFocusState.Active else BffFocusState.Inactive
        focusState.value = newFocus
    }
}
