/*
 * Function object that asks the fragment's view model to load data.
 */
package io.appmaster.ui.screen.sheet

class LoadDataAction(private val fragment: SheetScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
