/*
 * Moves the instance-id reset onto the SDK dispatcher before it writes to app preferences.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK

import kotlinx.coroutines.withContext

internal class ResetInstanceIdDispatchTask {
    suspend fun run() {
        withContext(SDK.dispatcher) {
            ResetInstanceIdTask().run()
        }
    }
}
