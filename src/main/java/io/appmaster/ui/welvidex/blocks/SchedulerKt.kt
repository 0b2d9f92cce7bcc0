/*
 * Implements blueprint block steps that read, list, enable and disable scheduler tasks. Each step
 * reads inputs with getVarInValue and looks tasks up through a new SchedulerTaskInteractor on
 * SDK.dispatcher. It writes results with the setVarOut methods and then returns the block that
 * nextBlock picks from bp. The work runs inside bpBlock.tryExecute, and the next block is returned
 * after that call in every case. Enable and disable also need CoreApplication.INSTANCE for a
 * context; when it is null they run nothing and set no outputs.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.schedule.BffSchedulerTask
import io.appmaster.sdk.model.interactor.SchedulerTaskInteractor
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.background.SchedulerWorker
import kotlinx.coroutines.withContext

/**
 * Finds the task matching the "id" input and passes it to SchedulerWorker.cancelScheduler. It
 * writes "success" as true when the lookup found a task, or false with an "error" message when it
 * did not.
 */
suspend fun BffBPData.BlockDisableSchedulerTask(): BffBPBlock? {
    this.bpBlock.tryExecute {
        CoreApplication.INSTANCE?.let { app ->
            val ctx = app.requireContext()
            withContext(SDK.dispatcher) {
                // A missing or non-numeric input such as "abc" gives null, which is looked up as
                // -1 and logged as id=null; "12" gives 12.
                val id = this@BlockDisableSchedulerTask.getVarInValue("id")?.toIntOrNull()
                val schedulerTask = SchedulerTaskInteractor().getTasksByID(id ?: -1)
                schedulerTask?.also {
                    SchedulerWorker.cancelScheduler(ctx, it)
                }

                // Success only reflects that the lookup returned a task, not any outcome of the
                // scheduler call.
                val success = schedulerTask != null
                val error =
                    if (success) null else "The task does not exist."
                if (CoreApplication.isShowLogcat()) {
                    this@BlockDisableSchedulerTask.bpBlock.logcat(
                        "LOGS",
                        "Block: ${this@BlockDisableSchedulerTask.bpBlock.funcName}, id=$id, success=$success, error=$error"
                    )
                }

                this@BlockDisableSchedulerTask.setVarOutValue("success", success)

                // The "error" output is written only on failure.
                if (error != null) {
                    this@BlockDisableSchedulerTask.setVarOutValue("error", error)
                }
            }
        }
    }
    // Returned even when no task matched, so a failed lookup does not stop the blueprint.
    return this.bpBlock.nextBlock(this.bp)
}

/**
 * Mirrors the disable block, except that a found task goes to SchedulerWorker.applyScheduler with
 * true. The "success" and "error" outputs are reported the same way.
 */
suspend fun BffBPData.BlockEnableSchedulerTask(): BffBPBlock? {
    this.bpBlock.tryExecute {
        CoreApplication.INSTANCE?.let { app ->
            val ctx = app.requireContext()
            withContext(SDK.dispatcher) {
                val id = this@BlockEnableSchedulerTask.getVarInValue("id")?.toIntOrNull()
                val schedulerTask = SchedulerTaskInteractor().getTasksByID(id ?: -1)
                schedulerTask?.also {
                    SchedulerWorker.applyScheduler(ctx, it, true)
                }

                val success = schedulerTask != null
                val error =
                    if (success) null else "The task does not exist."
                if (CoreApplication.isShowLogcat()) {
                    this@BlockEnableSchedulerTask.bpBlock.logcat(
                        "LOGS",
                        "Block: ${this@BlockEnableSchedulerTask.bpBlock.funcName}, id=$id, success=$success, error=$error"
                    )
                }

                this@BlockEnableSchedulerTask.setVarOutValue("success", success)

                if (error != null) {
                    this@BlockEnableSchedulerTask.setVarOutValue("error", error)
                }
            }
        }
    }
    return this.bpBlock.nextBlock(this.bp)
}


/**
 * Needs no context. If a task matches the "id" input, it is encoded as JSON with the
 * BffSchedulerTask serializer under "scheduler_task"; if none matches, no output is written.
 */
suspend fun BffBPData.BlockGetSchedulerTask(): BffBPBlock? {
    this.bpBlock.tryExecute {
        withContext(SDK.dispatcher) {
            val id = this@BlockGetSchedulerTask.getVarInValue("id")?.toIntOrNull()
            val schedulerTask = SchedulerTaskInteractor().getTasksByID(id ?: -1)
            if (CoreApplication.isShowLogcat()) {
                this@BlockGetSchedulerTask.bpBlock.logcat(
                    "LOGS",
                    "Block: ${this@BlockGetSchedulerTask.bpBlock.funcName}, id=$id, schedulerTask=$schedulerTask"
                )
            }

            schedulerTask?.toBffSchedulerTask()?.let {
                this@BlockGetSchedulerTask.setVarOutValue(
                    "scheduler_task",
                    getJson().encodeToJsonElement(
                        BffSchedulerTask.serializer(),
                        it
                    )
                )
            }
        }
    }
    return this.bpBlock.nextBlock(this.bp)
}

/**
 * Converts every task from getTasks to BffSchedulerTask JSON for the "scheduler_tasks" array. A
 * null list becomes an empty array through orEmpty.
 */
suspend fun BffBPData.BlockListSchedulerTasks(): BffBPBlock? {
    this.bpBlock.tryExecute {
        withContext(SDK.dispatcher) {
            val tasks =
                SchedulerTaskInteractor().getTasks().orEmpty().map {
                    getJson().encodeToJsonElement(
                        BffSchedulerTask.serializer(),
                        it.toBffSchedulerTask()
                    )
                }
            if (CoreApplication.isShowLogcat()) {
                this@BlockListSchedulerTasks.bpBlock.logcat(
                    "LOGS",
                    "Block: ${this@BlockListSchedulerTasks.bpBlock.funcName}, schedulerTasks=$tasks"
                )
            }

            this@BlockListSchedulerTasks.setVarOutJsonArrayValue("scheduler_tasks", tasks)
        }
    }
    return this.bpBlock.nextBlock(this.bp)
}
