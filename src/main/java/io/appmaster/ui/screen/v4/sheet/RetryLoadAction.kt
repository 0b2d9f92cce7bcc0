/*
 * Retries loading by calling the view model's loadData with default arguments, as ReloadAction
 * does.
 */
package io.appmaster.ui.screen.v4.sheet

class RetryLoadAction(
    private val fragment: V4SheetScreenFragment,
) : Function0<Unit> {

    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
