/*
 * When invoked with a Context, this repeats the start-up steps in order: it clears CoreSupervisor,
 * sets up screens and modules, runs the app_on_launch workflow, applies settings and signals
 * resume. Afterwards, in the SDK coroutine scope, it reads the stored default screen orientation,
 * applies it when it matches a known value, and starts versioned app mode.
 */
package io.appmaster.ui.core

import android.content.Context
import android.util.Log
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.ui.welvidex.utils.CoreSupervisor
import io.appmaster.ui.core.block_extensions.setScreenOrientation
import io.appmaster.ui.global.initVersionedAppMode
import kotlinx.coroutines.launch

class OnAttachedAction(private val application: CoreApplication) : (Context) -> Unit {
    override fun invoke(context: Context) {
        CoreSupervisor.clear()
        application.viewModel.initAppScreens()
        application.initModules()
        Log.d("LOGS12", "CA:onCreate APP_ON_LAUNCH")
        application.viewModel.executeWorkflow("app_on_launch")
        application.initAppSettings()
        // With no callback set, the resume notice is skipped.
        application.mIBottomToolbarCallback?.onResumeApplication()

        SDK.coroutineScope.launch {
            val prefs = AppPrefs(SDK.appRealm())
            val defaultScreenOrientation = prefs.defaultScreenOrientation
            val orientation =
                BpsScreenOrientation.values().find { it.jsonName == defaultScreenOrientation }

            if (orientation != null) application.setScreenOrientation(orientation)
            application.viewModel.initVersionedAppMode(application.requireContext())
        }
    }
}
