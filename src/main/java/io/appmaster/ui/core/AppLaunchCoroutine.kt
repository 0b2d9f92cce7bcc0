/*
 * Sets up the SDK with the host activity, then runs screen, module, optional app_on_launch
 * workflow and settings setup inside the view model's initWelviDex callback.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.base.SDK

class AppLaunchCoroutine(private val application: CoreApplication,
                         private val appScreens: MutableMap<String, String>,
                         private val launchWorkflow: Boolean) {
    fun start() {
        val activity = application.requireActivity()
        SDK.init(activity)
        // These steps run only inside this callback, after SDK.init.
        application.viewModel.initWelviDex(true) {
            application.viewModel.initAppScreens(appScreens)
            application.initModules()
            if (launchWorkflow) {
                application.viewModel.executeWorkflow("app_on_launch")
            }
            application.initAppSettings()
        }
    }
}
