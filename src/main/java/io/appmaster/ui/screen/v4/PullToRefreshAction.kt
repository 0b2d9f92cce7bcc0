/*
 * Pull-to-refresh callback: runs the view model's pull-to-refresh hook, then loads data with true.
 */
package io.appmaster.ui.screen.v4

import io.appmaster.ui.global.onPullToRefresh

class PullToRefreshAction(private val fragment: V4ViewScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onPullToRefresh()
        fragment.viewModel.loadData(true)
    }
}
