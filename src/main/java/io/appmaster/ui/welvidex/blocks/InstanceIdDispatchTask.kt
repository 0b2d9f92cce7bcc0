/*
 * Moves the stored instance-id lookup and its logging onto the SDK dispatcher before it runs.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.ui.welvidex.utils.BffBPData

import kotlinx.coroutines.withContext

internal class InstanceIdDispatchTask(private val data: BffBPData) {
    suspend fun run() {
        withContext(SDK.dispatcher) {
            InstanceIdLogTask(data).run()
        }
    }
}
