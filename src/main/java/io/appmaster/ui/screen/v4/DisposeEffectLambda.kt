/*
 * Supplies the result for a Compose disposable effect: invoking it ignores the scope argument and
 * returns a V4ViewScreenFragmentOnDispose built from the held fragment and scroll state.
 */
package io.appmaster.ui.screen.v4

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class DisposeEffectLambda(private val fragment: V4ViewScreenFragment, private val scrollState: ScrollState) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return V4ViewScreenFragmentOnDispose(fragment, scrollState)
    }

}
