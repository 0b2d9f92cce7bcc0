package io.appmaster.ui.screen.mapbox

/**
 * Retry after a failed decode: loads the screen again through the view model's loadData.
 */
class RetryScreenAction(private val viewModel: MapboxScreenViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.loadData()
    }
}
