/*
 * Runs the instance-id block in a child coroutine of the given scope and waits for it.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.welvidex.utils.BffBPData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class InstanceIdAsyncTask(private val data: BffBPData) {

    suspend fun run(thisScope: CoroutineScope) {
        // The await rethrows any failure from the child to the caller of run.
        thisScope.async { InstanceIdDispatchTask(data).run() }.await()
    }

}
