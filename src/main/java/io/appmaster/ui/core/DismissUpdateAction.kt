/*
 * Hides the update prompt by setting the view model's can-update flag to false.
 */
package io.appmaster.ui.core

class DismissUpdateAction(private val application: CoreApplication) : () -> Unit {
    override fun invoke() {
        application.viewModel.setAppModeCanUpdate(false)
    }
}
