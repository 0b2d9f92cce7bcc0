/*
 * Zero-argument callback that asks the view model to load its data again.
 */
package io.appmaster.ui.screen.v4.bottomnav

internal class ReloadDataAction(
    private val viewModel: V4BottomNavScreenViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.loadData()
    }
}
