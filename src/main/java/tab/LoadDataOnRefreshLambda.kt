/*
 * Refresh callback that asks the fragment's view model to load data again.
 */
package tab

import io.appmaster.ui.screen.tab.TabScreenFragment

class LoadDataOnRefreshLambda(@JvmField val fragment: TabScreenFragment) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
