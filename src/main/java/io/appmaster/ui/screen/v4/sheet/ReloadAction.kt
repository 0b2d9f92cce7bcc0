/*
 * Reloads data through the view model with default arguments, unlike pull-to-refresh.
 */
package io.appmaster.ui.screen.v4.sheet

class ReloadAction(
    private val fragment: V4SheetScreenFragment,
) : Function0<Unit> {

    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
