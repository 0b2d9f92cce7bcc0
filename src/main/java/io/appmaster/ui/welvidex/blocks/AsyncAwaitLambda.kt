/*
 * Starts dispatcherWithContextLambda in a child coroutine of the receiver scope and suspends until
 * it completes.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.welvidex.utils.BffBPData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

val asyncAwaitLambda: suspend CoroutineScope.(BffBPData) -> Unit = asyncAwait@{ data: BffBPData ->
    async {
        dispatcherWithContextLambda(data)
    }.await()
}
