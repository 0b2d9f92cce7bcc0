/*
 * Blueprint blocks that start, update, stop and query a foreground service by sending actions to
 * the core app or core service. Each block reads its inputs from the BffBPData, writes success or
 * error outputs, and returns the following block. On devices below API 26 no action is sent; each
 * block writes success=false with the shared error text instead. The status query is asynchronous:
 * its first pass sends the request and pauses the flow, and the reply re-enters the same function
 * with blockData set.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffForegroundServiceActionParams
import io.appmaster.sdk.entity.trigger.params.BffGetForegroundServiceStatusActionParams
import io.appmaster.ui.app.isOreoPlus
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.app.sendActionToCoreService
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Shared error text written to the "error" output by all three blocks when isOreoPlus() is false.
 */
private val REQUIRES_OREO_OR_HIGHER = "The call requires API level 26 or higher."

/**
 * Start and update share this body. With isUpdate true, UPDATE_FOREGROUND_SERVICE goes to the core
 * service; otherwise START_FOREGROUND_SERVICE goes to the core app.
 */
suspend fun BffBPData.BlockStartForegroundService(isUpdate: Boolean = false): BffBPBlock? {
    bpBlock.tryExecute {
        if (isOreoPlus()) {
            val title = getVarInValue("notification_title")
            val text = getVarInValue("notification_text")
            val color = getVarInValue("color")
            // The three input values are passed on exactly as read, with no defaults or checks
            // here.
            val params = BffForegroundServiceActionParams(title, text, color)
            if (isUpdate) {
                sendActionToCoreService(
                    action = BffActionType.UPDATE_FOREGROUND_SERVICE,
                    params = Json.encodeToJsonElement(params)
                )
            } else {
                sendActionToCoreApp(
                    action = BffActionType.START_FOREGROUND_SERVICE,
                    params = Json.encodeToJsonElement(params)
                )
            }
            // Success is set as soon as the action is sent; no reply from the service is read.
            setVarOutValue("success", true)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, isUpdate=$isUpdate, params=${json.encodeToString(params)}")
            }
        } else {
            setVarOutValue("success", false)
            setVarOutValue("error", REQUIRES_OREO_OR_HIGHER)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$REQUIRES_OREO_OR_HIGHER")
            }
        }
    }
    // This return sits outside both API branches, so the flow moves on whether or not the action
    // was sent.
    return bpBlock.nextBlock(bp)
}

/**
 * Stop carries no params, only the action type, and it is always addressed to the core service.
 */
suspend fun BffBPData.BlockStopForegroundService(): BffBPBlock? {
    bpBlock.tryExecute {
        if (isOreoPlus()) {
            sendActionToCoreService(BffActionType.STOP_FOREGROUND_SERVICE)
            setVarOutValue("success", true)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true")
            }
        } else {
            setVarOutValue("success", false)
            setVarOutValue("error", REQUIRES_OREO_OR_HIGHER)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$REQUIRES_OREO_OR_HIGHER")
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

// Runs in two passes: without block data the status request is sent and an async marker block is
// returned; once the service answers, the block data holds the status and the flow moves on.
suspend fun BlockGetForegroundServiceStatus(data: BffBPData): BffBPBlock? {
    if (data.blockData == null) {
        data.bpBlock.tryExecute {
            if (isOreoPlus()) {
                // The request embeds the block's current data; the second pass reads its result
                // from data.blockData.
                val params = BffGetForegroundServiceStatusActionParams(_blockData = data.currentBlockData)
                sendActionToCoreService(
                    action = BffActionType.GET_FOREGROUND_SERVICE_STATUS,
                    params = Json.encodeToJsonElement(params)
                )
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, RUN ASYNC, params=${json.encodeToString(params)}")
                }
            } else {
                data.setVarOutValue("success", false)
                data.setVarOutValue("error", REQUIRES_OREO_OR_HIGHER)
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, success=false, error=$REQUIRES_OREO_OR_HIGHER")
                }
            }
        }
        // When the request was sent, the async marker is returned so the flow waits here; below API
        // 26 no request is sent, so the flow moves to the next block.
        return if (isOreoPlus()) BffBPBlock(isAsyncRunBlock = true) else data.bpBlock.nextBlock(data.bp)
    } else {
        data.bpBlock.tryExecute {
            // If the reply has no params, no outputs are written, but the flow still advances at
            // the return below.
            data.blockData?.params?.let { blockData ->
                val params = json.decodeFromJsonElement<BffForegroundServiceActionParams>(blockData)
                data.setVarOutValue("notification_title", params.title)
                data.setVarOutValue("notification_text", params.text)
                data.setVarOutValue("color", params.color)
                data.setVarOutValue("running", params.running)
                // The error comes straight from the reply, and success is never set on this pass.
                data.setVarOutValue("error", params.error)
                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(params)}")
                }
            }
        }
        return data.bpBlock.nextBlock(data.bp)
    }
}
