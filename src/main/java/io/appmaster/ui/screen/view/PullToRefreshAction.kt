/*
 * Callable that reports a pull-to-refresh to the view model, then reloads its data as an update.
 */
package io.appmaster.ui.screen.view

import io.appmaster.ui.global.onPullToRefresh

class PullToRefreshAction(
    private val fragment: ViewScreenFragment
): () -> Unit {

    override fun invoke() {
        fragment.viewModel.onPullToRefresh()
        fragment.viewModel.loadData(isUpdate = true)
    }
}
