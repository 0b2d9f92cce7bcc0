/*
 * Same call as LoadDataAction: asks the fragment's view model to load data, with no arguments.
 */
package io.appmaster.ui.screen.sheet

class ReloadDataAction(private val fragment: SheetScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
