/*
 * Suspends while the pager animates to the given page index.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerScrollCoroutine(
    pagerState: PagerState,
    it: Int
) {
    pagerState.animateScrollToPage(it)
}
