/*
 * A no-argument callback that calls openSettings on the fragment's view model.
 */
package io.appmaster.demo.ui.screen.empty

internal class OpenSettingsAction(private val fragment: DemoAppNotPublishedFragment) :
    Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.openSettings()
    }
}
