/*
 * Launches a coroutine in the given scope that calls PagerScrollCoroutine with the pager state and
 * target page, so the caller returns without waiting.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerScrollLauncher(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val targetPage: Int
) : () -> Unit {
    override fun invoke() {
        scope.launch { PagerScrollCoroutine(pagerState, targetPage) }
    }
}
