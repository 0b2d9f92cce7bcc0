/*
 * Handles a supervisor action by decoding its JSON params and starting or resuming
 * business-process execution, then closes the dispatcher it was given. EXECUTE_BPS runs trigger
 * blocks from supervisor params. CONTINUE_EXECUTE_BPS resumes a located process at a stored block.
 * Other action types, and null or undecodable params, do nothing.
 */
package io.appmaster.ui.core

import android.util.Log
import io.appmaster.sdk.entity.bps.BffBPResult
import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.ui.welvidex.utils.executeBP
import io.appmaster.ui.welvidex.utils.executeBPArray
import io.appmaster.ui.welvidex.utils.getBPById
import io.appmaster.ui.welvidex.utils.getBPByExternalId
import kotlinx.coroutines.ExecutorCoroutineDispatcher

suspend fun coreSupervisorActionCoroutine(action: BffAction, dispatcher: ExecutorCoroutineDispatcher, model: CoreAppViewModel) {
    try {
        when (action.action) {
            BffActionType.EXECUTE_BPS -> {
                val bpData = action.params?.let { model.json.decodeFromJsonElement(BffSupervisorParams.serializer(), it) }
                if (bpData != null) {
                    // An on_focus event records its sender as the focused widget before the
                    // trigger processes run.
                    if (bpData.event == "on_focus") {
                        model.focusedWidgetKey = bpData.senderId
                    }

                    try {
                        executeBPArray(BffBlockType.TRIGGER, bpData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            BffActionType.CONTINUE_EXECUTE_BPS -> {
                val bpData = action.params?.let { model.json.decodeFromJsonElement(BpsBlockData.serializer(), it) }
                if (bpData != null) {
                    // The external id is tried first. The plain id is used only when that lookup
                    // returns null, and if both miss, nothing runs.
                    val bp = getBPByExternalId(bpData.mainParent.bpExternalId)
                                ?: getBPById(bpData.mainParent.bpId)
                    if (bp != null)
                        executeBP(bpData.mainParent.blockId, bp, bpData.mainParent.varNamespaceId, blockData = bpData) as BffBPResult?
                }
            }
            else -> {}
        }
    } catch (e: Exception) {
        Log.d("LOGS", "CVM:handleCoreSupervisorAction: e=$e")
    }
    // This is reached after success or after any caught Exception, so the dispatcher is closed on
    // both paths and cannot be reused by the caller.
    dispatcher.close()
}
