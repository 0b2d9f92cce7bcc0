package io.appmaster.demo.ui.screen.environment

import io.appmaster.sdk.entity.Environment

/** Opens the app against the API of the chosen environment. */
class OpenAppLambda(
    private val fragment: DemoEnvironmentsFragment,
    private val environment: Environment
) : () -> Unit {
    override fun invoke() {
        // The app id comes from the fragment; only the API URL differs per environment.
        fragment.viewModel.openApp(fragment.defAppid, environment.demoAppApiUrl, fragment.isV4)
    }
}
