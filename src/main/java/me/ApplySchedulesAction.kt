/*
 * Action that passes the app context and the settings' schedules to
 * SchedulerWorker.applySchedulers, reading the schedules at each call.
 */
package me

import io.appmaster.sdk.entity.AppSettings
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.background.SchedulerWorker

class ApplySchedulesAction(
    private val coreApp: CoreApplication,
    private val appSettings: AppSettings
) : () -> Unit {

    override fun invoke() {
        SchedulerWorker.applySchedulers(
            coreApp.requireContext(),
            appSettings.getSchedules()
        )
    }
}
