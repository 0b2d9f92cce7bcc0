/*
 * Runs stored scheduler tasks as delayed one-time WorkManager jobs that reschedule themselves.
 * Each task is serialized into the work input. When the delay ends, the worker runs the task's BP,
 * then reloads the task by id and enqueues its next run. applySchedulers syncs storage and starts
 * tasks that are not background-only, while cancelSchedulers stops foreground-only tasks and
 * starts background-only ones. Work is unique per workerId, so enqueuing again replaces any
 * pending run.
 */
package io.appmaster.ui.core.background

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.schedule.BffScheduler
import io.appmaster.sdk.model.interactor.SchedulerTaskInteractor
import io.appmaster.ui.app.formatTo
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.executeSchedulerBP
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import toothpick.Scope

class SchedulerWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    lateinit var scope: Scope
    override suspend fun doWork(): Result {

        try {
            if (inputData.getBoolean("KEY_START", false)) {
                // If the scheduler payload is missing, the work ends as a success and nothing is
                // rescheduled.
                val schedulerJsonString = inputData.getString("SCHEDULER") ?: return Result.success()
                val scheduler = json.decodeFromString<BffScheduler>(schedulerJsonString)
                // A null bpId skips execution, but the task is still rescheduled below.
                scheduler.bpId?.let {
                    executeSchedulerBP(it.toInt(), scheduler.fields)
                }
                // Reschedule using the latest stored state of this task
                SDK.coroutineScope.launch {
                    // Reloading from storage means a task disabled by cancelScheduler fails the
                    // enabled check in applyScheduler and stops the chain. A null result also
                    // stops it.
                    interactor.getTasksByID(scheduler.id)?.let {
                        applyScheduler(applicationContext, it)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are only recorded, and success is still returned, so WorkManager never
            // retries this run.
            recordFirebaseException(e)
        }
        return Result.success()
    }


    companion object {
        val interactor: SchedulerTaskInteractor = SchedulerTaskInteractor()


        suspend fun applyScheduler(
            context: Context,
            scheduler: BffScheduler,
            force: Boolean = false
        ) {
            // A disabled task is scheduled only when force is true, and it is then stored as
            // enabled.
            if (!scheduler.enabled && !force) return
            // Only the stored copy gets the new enabled flag and lastRun. The input data below
            // encodes the scheduler as passed in.
            val enabledUpdated = scheduler.copy(
                _enabled = true,
                _lastRun = System.currentTimeMillis().formatTo("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            )
            interactor.updateTask(enabledUpdated)
            val data = Data.Builder()
                .putBoolean("KEY_START", true)
                .putString("SCHEDULER", json.encodeToString(scheduler))
                .build()
            val myWorkRequest =
                OneTimeWorkRequestBuilder<SchedulerWorker>()
                    .setInputData(data)
                    .setInitialDelay(scheduler.runInterval, TimeUnit.MILLISECONDS)
                    .build()
            WorkManager.getInstance(context)
                .beginUniqueWork(
                    scheduler.workerId,
                    ExistingWorkPolicy.REPLACE,
                    myWorkRequest
                ).enqueue()

        }

        fun applySchedulers(context: Context, schedulers: List<BffScheduler>) {
            SDK.coroutineScope.launch {
                // An empty list cancels every WorkManager job of the app, not only scheduler work,
                // and leaves storage unchanged.
                if (schedulers.isEmpty()){
                    WorkManager.getInstance(context).cancelAllWork()
                    return@launch
                }
                // 1 remove schedulers not exists
                interactor.removeDiffSaveNew(schedulers.toMutableList())
                // 2 cancel background only
                schedulers.filter { it.runMode.isBackgroundOnly() }.forEach {
                    cancelScheduler(context, it)
                }
                // 3 start enabled
                interactor.getTasks()
                    ?.filter { !it.runMode.isBackgroundOnly() && it.enabled }?.forEach {
                        applyScheduler(context, it)
                    }
            }
        }

        suspend fun cancelScheduler(context: Context, scheduler: BffScheduler) {
            // The task is marked disabled first, so a worker already running will not reschedule
            // it on reload.
            interactor.updateTask(scheduler.copy(_enabled = false))
            WorkManager.getInstance(context).cancelUniqueWork(scheduler.workerId)
        }


        fun cancelSchedulers(context: Context, schedulers: List<BffScheduler>) {
            SDK.coroutineScope.launch {
                schedulers.filter { it.runMode.isForegroundOnly() }.forEach {
                    cancelScheduler(context, it)
                }
                // Only background-only tasks that are enabled in the passed list are started.
                schedulers.filter { it.runMode.isBackgroundOnly() && it.enabled }.forEach {
                    applyScheduler(context, it)
                }
            }
        }
    }
}
