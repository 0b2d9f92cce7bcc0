/*
 * Two flow-block handlers, one to check and one to request an Android permission, both built as a
 * two-phase exchange with the core app. On the first call, blockData is null, so the handler sends
 * an action naming the permission and returns a marker block flagged as async. When blockData is
 * set, the handler decodes the stored result into the "error" and "success" output variables and
 * returns the block that follows it in the flow. Both handlers have the same shape and differ only
 * in the action type they send.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsPermission
import io.appmaster.sdk.entity.bps.params.BpsPermissionResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffPermissionActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BlockCheckPermission(data: BffBPData): BffBPBlock? {
    // The async result is back: store it in the output vars and move on
    if (data.blockData != null)  {
        data.bpBlock.tryExecute  {
            // If no async result is stored, the outputs are left unset, but the flow still
            // advances to the next block.
            data.getBlockAsyncResult()?.let {
                val permissionResult = json.decodeFromJsonElement<BpsPermissionResultParams>(it)
                data.setVarOutValue("error", permissionResult.error)
                data.setVarOutValue("success", permissionResult.success)

                if(CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(it)}")
                }
            }
        }

        //result
        return data.bpBlock.nextBlock(data.bp)

    }

    // Ask the core app to check the permission; the answer comes back asynchronously
    data.bpBlock.tryExecute  {
        val cp = data.getVarInValue("permission")
        sendActionToCoreApp(
            BffActionType.ANDROID_CHECK_PERMISSION,
            Json.encodeToJsonElement(BffPermissionActionParams(BpsPermission.values().firstOrNull { it.jsonName == cp }, data.currentBlockData))
        )

        if(CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS", "Block: ${data.blockJson}, RUN ASYNC, permission=${cp}")
        }
    }

    // Returned in place of a real next block, this marker carries only isAsyncRunBlock = true and
    // points nowhere in the flow.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Same two phases as BlockCheckPermission, but it sends ANDROID_REQUEST_PERMISSION, so the core
 * app is asked to request the permission rather than only check it.
 */
suspend fun BlockRequestPermission(data: BffBPData): BffBPBlock? {
    // The async result is back: store it in the output vars and move on
    if (data.blockData != null)  {
        data.bpBlock.tryExecute  {
            data.getBlockAsyncResult()?.let {
                val permissionResult = json.decodeFromJsonElement<BpsPermissionResultParams>(it)
                data.setVarOutValue("error", permissionResult.error)
                data.setVarOutValue("success", permissionResult.success)

                if(CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(it)}")
                }
            }
        }

        //result
        return data.bpBlock.nextBlock(data.bp)

    }

    // Ask the core app to request the permission; the answer comes back asynchronously
    data.bpBlock.tryExecute  {
        val cp = data.getVarInValue("permission")
        sendActionToCoreApp(
            BffActionType.ANDROID_REQUEST_PERMISSION,
            Json.encodeToJsonElement(BffPermissionActionParams(BpsPermission.values().firstOrNull { it.jsonName == cp }, data.currentBlockData))
        )

        if(CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS", "Block: ${data.blockJson}, RUN ASYNC, permission=${cp}")
        }
    }

    // Even if the send inside tryExecute fails, this async marker is still returned.
    return BffBPBlock(isAsyncRunBlock = true)
}
