package io.appmaster.ui.screen.mapbox

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

/**
 * Handles a pending show-all-pins action: frames every placed pin, then resets the request so a
 * later action is seen as a new value. When framing throws (no pin placed yet) the request stays
 * pending for the next composition.
 */
class ShowAllPinsAction(
    private val showAll: Boolean,
    private val fragment: MapboxScreenFragment,
    private val sizeState: MutableState<IntSize>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (!showAll) return
        AllPinsCenterAction(fragment, sizeState, context).invoke()
        fragment.viewModel.resetShowAllPins()
    }
}
