/*
 * Retry callback that reloads data through the fragment's view model.
 */
package tab

import io.appmaster.ui.screen.tab.TabScreenFragment

class LoadDataOnRetryLambda(@JvmField val fragment: TabScreenFragment) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
