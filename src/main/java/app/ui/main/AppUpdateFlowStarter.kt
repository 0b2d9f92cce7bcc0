/*
 * Handles fetched app update info. When an update is available and immediate updates are allowed,
 * it starts the immediate in-app update flow on the activity, using the activity's update request
 * code.
 */
package app.ui.main

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import io.appmaster.demo.ui.AppActivity

class AppUpdateFlowStarter(
    private val activity: AppActivity
) : (AppUpdateInfo) -> Unit {

    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        when {
            // Any other availability, or an available update for which IMMEDIATE is not allowed,
            // leaves the app untouched.
            appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    activity.appUpdateManagerLazy.value.startUpdateFlowForResult(
                        appUpdateInfo,
                        activity,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                        activity.updateRequestCode
                    )
                }
            }
        }
    }
}
