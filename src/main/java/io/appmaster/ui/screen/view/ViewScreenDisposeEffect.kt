/*
 * Function object whose invocation ignores the DisposableEffectScope and returns a new
 * OnDisposeEffect built from the fragment and scroll state.
 */
package io.appmaster.ui.screen.view

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.DisposableEffectScope

class ViewScreenDisposeEffect(
    private val fragment: ViewScreenFragment,
    private val scrollState: ScrollState
) : (DisposableEffectScope) -> OnDisposeEffect {

    override fun invoke(scope: DisposableEffectScope): OnDisposeEffect {
        return OnDisposeEffect(fragment, scrollState)
    }
}
