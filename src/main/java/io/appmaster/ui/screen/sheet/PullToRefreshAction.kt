/*
 * Pull-to-refresh handler: notifies the view model, then reloads data with the argument true.
 */
package io.appmaster.ui.screen.sheet

import io.appmaster.ui.global.onPullToRefresh

class PullToRefreshAction(private val fragment: SheetScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onPullToRefresh()
        fragment.viewModel.loadData(true)
    }
}
