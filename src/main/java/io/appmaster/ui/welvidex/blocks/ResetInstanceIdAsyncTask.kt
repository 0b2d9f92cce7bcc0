/*
 * Resets the instance id in a child coroutine of the given scope, awaiting completion.
 */
package io.appmaster.ui.welvidex.blocks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class ResetInstanceIdAsyncTask {

    suspend fun run(thisScope: CoroutineScope) {
        thisScope.async { ResetInstanceIdDispatchTask().run() }.await()
    }

}
