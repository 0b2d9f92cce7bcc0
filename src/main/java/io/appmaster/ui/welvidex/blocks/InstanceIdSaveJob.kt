/*
 * Switches to SDK.dispatcher with withContext and runs InstanceIdSaver there, resuming the caller
 * once the write finishes.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import kotlinx.coroutines.withContext

class InstanceIdSaveJob(private val instanceId: Int) {
    suspend operator fun invoke() = withContext(SDK.dispatcher) {
        InstanceIdSaver(instanceId)()
    }
}
