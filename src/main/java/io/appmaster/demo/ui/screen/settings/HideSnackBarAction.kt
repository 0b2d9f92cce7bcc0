/*
 * Click callback asking the fragment's view model to hide the snack bar.
 */
package io.appmaster.demo.ui.screen.settings

internal class HideSnackBarAction(
    private val fragment: DemoSettingsFragment
) : Function0<Unit> {
    override fun invoke() { fragment.viewModel.hideSnackBar() }
}
