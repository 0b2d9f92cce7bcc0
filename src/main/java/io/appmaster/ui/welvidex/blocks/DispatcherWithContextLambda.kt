/*
 * Runs ScreenOrientationLogTask for the given block data on SDK.dispatcher, suspending the caller
 * until run returns.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.ui.welvidex.utils.BffBPData
import kotlinx.coroutines.withContext

val dispatcherWithContextLambda: suspend (BffBPData) -> Unit = dispatcherWithContext@{ data: BffBPData ->
    withContext(SDK.dispatcher) {
        ScreenOrientationLogTask(data).run()
    }
}
