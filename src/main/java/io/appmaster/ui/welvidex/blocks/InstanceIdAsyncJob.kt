/*
 * Starts InstanceIdSaveJob with async in the supplied scope, then suspends until it completes and
 * returns its result.
 */
package io.appmaster.ui.welvidex.blocks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class InstanceIdAsyncJob(private val instanceId: Int, private val scope: CoroutineScope) {
    suspend operator fun invoke() = scope.async {
        InstanceIdSaveJob(instanceId)()
    }.await()
}
