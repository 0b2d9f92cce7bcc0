package io.appmaster.ui.screen.view

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.DisposableEffectResult

/**
 * Keeps the scroll position in the view model when the screen body leaves the composition, so the
 * next composition starts where the user left off.
 */
class OnDisposeEffect(
    private val fragment: ViewScreenFragment,
    private val scrollState: ScrollState
) : DisposableEffectResult {

    override fun dispose() {
        fragment.viewModel.scrollStateValue = scrollState.value
    }
}
