/*
 * Reload callback that calls the view model's loadData with no argument.
 */
package io.appmaster.ui.screen.v4

class ReloadDataAction(private val fragment: V4ViewScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
