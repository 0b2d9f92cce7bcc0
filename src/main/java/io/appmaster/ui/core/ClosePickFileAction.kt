/*
 * Closes the file-picker by setting the view model's showPickFile value to null.
 */
package io.appmaster.ui.core

class ClosePickFileAction(private val application: CoreApplication) : () -> Unit {
    override fun invoke() {
        application.viewModel.showPickFile.value = null
    }
}
