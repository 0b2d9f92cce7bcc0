/*
 * Calls hideError on the fragment's view model, for use as a no-argument callback.
 */
package io.appmaster.demo.ui.screen.auth

internal class HideErrorAction(private val fragment: DemoAuthLoginFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.hideError()
    }
}
