package io.appmaster.ui.screen.list

/**
 * Retry after a failed decode: loads the screen again through the view model's loadData.
 */
class RetryAction(private val viewModel: ListScreenViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.loadData()
    }
}
