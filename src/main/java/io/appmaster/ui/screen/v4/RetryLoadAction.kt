/*
 * Retry callback that calls loadData with no argument, like ReloadDataAction.
 */
package io.appmaster.ui.screen.v4

class RetryLoadAction(private val fragment: V4ViewScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
