/*
 * Error-state retry callback that reloads data through the fragment's view model.
 */
package io.appmaster.ui.screen.view

class ErrorRetryAction(private val fragment: ViewScreenFragment): () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
