/*
 * Callback object that hides the snack bar through the fragment's view model.
 */
package io.appmaster.demo.ui.screen.app

internal class HideSnackBarAction(private val fragment: DemoAppsFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.hideSnackBar()
    }
}
