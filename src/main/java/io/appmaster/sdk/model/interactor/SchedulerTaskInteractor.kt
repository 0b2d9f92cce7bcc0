/*
 * Delegates scheduler task storage to SchedulerPrefs and opens a fresh one over
 * SDK.schedulerRealm() on each call. The class therefore keeps no state of its own between calls.
 */
package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.schedule.BffScheduler
import io.appmaster.sdk.model.data.storage.SchedulerPrefs

class SchedulerTaskInteractor {

    suspend fun addTask(task: BffScheduler) =
        SchedulerPrefs(SDK.schedulerRealm()).addTask(task)


    suspend fun getTasks(): MutableList<BffScheduler>? =
        SchedulerPrefs(SDK.schedulerRealm()).getTasks()

    suspend fun getTasksByID(id: Int): BffScheduler? =
        SchedulerPrefs(SDK.schedulerRealm()).getTasksByID(id)

    suspend fun getTasksValue(): String? =
        SchedulerPrefs(SDK.schedulerRealm()).getTasksValue()

    /**
     * Passes the new list on unchanged; SchedulerPrefs decides what gets removed or kept.
     */
    suspend fun removeDiffSaveNew(newTasks: MutableList<BffScheduler>) =
        SchedulerPrefs(SDK.schedulerRealm()).removeDiffSaveNew(newTasks)

    suspend fun removeTask(task: BffScheduler) =
        SchedulerPrefs(SDK.schedulerRealm()).removeTask(task)

    suspend fun saveTasks(tasks: MutableList<BffScheduler>) =
        SchedulerPrefs(SDK.schedulerRealm()).saveTasks(tasks)

    suspend fun updateTask(task: BffScheduler) =
        SchedulerPrefs(SDK.schedulerRealm()).updateTask(task)


}
