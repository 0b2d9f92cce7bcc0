package io.appmaster.demo.ui.screen.settings

/**
 * Click handler for the terms card. It asks the view model to open the terms and privacy screen.
 */
internal class ShowTermsAction(
    private val fragment: DemoSettingsFragment
) : Function0<Unit> {
    override fun invoke() { fragment.viewModel.showTermsAndPrivacyScreen() }
}
