/*
 * Runs on pull-to-refresh: it first notifies the view model, then reloads its data flagged as an
 * update.
 */
package io.appmaster.ui.screen.v4.sheet

import io.appmaster.ui.global.onPullToRefresh

class PullToRefreshAction(
    private val fragment: V4SheetScreenFragment,
) : Function0<Unit> {

    override fun invoke() {
        fragment.viewModel.onPullToRefresh()
        fragment.viewModel.loadData(isUpdate = true)
    }
}
