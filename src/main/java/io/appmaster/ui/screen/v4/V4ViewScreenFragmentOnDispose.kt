package io.appmaster.ui.screen.v4

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.DisposableEffectResult

/**
 * Keeps the scroll position in the view model when the V4 screen content leaves the composition,
 * so the next composition starts where the user left off.
 */
class V4ViewScreenFragmentOnDispose(
    private val fragment: V4ViewScreenFragment,
    private val scrollState: ScrollState
) : DisposableEffectResult {

    override fun dispose() {
        fragment.viewModel.scrollStateValue = scrollState.value
    }
}
