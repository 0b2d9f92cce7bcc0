package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import io.appmaster.sdk.entity.trigger.params.BffOpenWebUrlQueryParams
import io.appmaster.sdk.entity.trigger.params.BffQueryParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement

// Suspending block handlers of the core app: opening a web URL, picking files,
// the platform switch and prefetching all screens.

suspend fun BffBPData.BlockOpenWebUrl(): BffBPBlock {
    val bpData = this
    bpData.bpBlock.tryExecute {
        val url = bpData.getVarInValue("url")
        // The url is nested twice: first as a static query in BffOpenWebUrlQueryParams, then as a
        // JsonElement inside BffCallToActionParams.
        val params = BffCallToActionParams(
            params = json.encodeToJsonElement(
                serializer = BffOpenWebUrlQueryParams.serializer(),
                value = BffOpenWebUrlQueryParams(
                    query = BffQueryParams(
                        type = "static",
                        value = url
                    )
                )
            )
        )
        sendActionToCoreApp(
            actionType = BffActionType.OPEN_WEB_URL,
            params = json.encodeToJsonElement(
                serializer = BffCallToActionParams.serializer(),
                value = params
            )
        )

        // The params are encoded again just for the log, so that cost arises only when
        // isShowLogcat is on.
        if (CoreApplication.isShowLogcat) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}: END, params=" + json.encodeToString(
            serializer = BffCallToActionParams.serializer(),
            value = params
        ))

    }
    val res = bpData.bpBlock.nextBlock(bpData.bp)
    return res
}

suspend fun BlockPickFiles(bpData: BffBPData): BffBPBlock {
    var res: BffBPBlock
    // With block data the async result is handled; otherwise the request is started.
    if (bpData.blockData != null) {
        bpData.bpBlock.tryExecute {
            var files: List<JsonElement> = emptyList()
            val success = bpData.blockData != null
            bpData.blockData?.let {
                // blockData must be a JSON array; any other shape makes the decode throw before
                // "files" or "success" is set.
                files = json.decodeFromJsonElement(ListSerializer(JsonElement.serializer()), it)
                bpData.setVarOutJsonArrayValue("files", files)
            }
            bpData.setVarOutValue("success", success)
            // This line logs whether or not isShowLogcat is on.
            Napier.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, END ASYNC, success=${success}, files=${files}")
        }
        res = bpData.bpBlock.nextBlock(bpData.bp)

    } else {
        bpData.bpBlock.tryExecute {
            SelectFilesAsync(bpData)
        }
        // Returning a result block pauses the flow here; the block is run again later with
        // blockData set, and only then moves on through nextBlock.
        res = BffBPBlock(isResult = true)
    }

    return res

}

suspend fun BffBPData.BlockPlatformSwitch(): BffBPBlock {
    val bpData = this
    if (CoreApplication.isShowLogcat) bpData.bpBlock.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, type=Android")
    // The log always names Android, and the next block is picked with the fixed 7, never from any
    // input.
    val res = bpData.bpBlock.nextBlock(bpData.bp, 7)
    return res
}

suspend fun BlockPrefetchAllScreens(bpData: BffBPData): BffBPBlock {
    var res: BffBPBlock
    // With block data the async result is handled; otherwise the request is started.
    if (bpData.blockData != null) {
        bpData.bpBlock.tryExecute {
            bpData.blockData?.let {
                val params = json.decodeFromJsonElement(BpsOfflineModeResultParams.serializer(), it)
                bpData.setVarOutValue("error", params.error)
                bpData.setVarOutValue("success", params.success)
                params.added?.let {
                    // The counts are narrowed with toInt before being stored.
                    bpData.setVarOutValue("added", it.toInt())
                }
                params.updated?.let {
                    bpData.setVarOutValue("updated", it.toInt())
                }
                params.removed?.let {
                    bpData.setVarOutValue("removed", it.toInt())
                }

                if (CoreApplication.isShowLogcat) bpData.bpBlock.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, END ASYNC, blockData=" + json.encodeToString(
                    serializer = BpsOfflineModeResultParams.serializer(),
                    value = params
                ))

            }
        }
        res = bpData.bpBlock.nextBlock(bpData.bp)

    } else {

        // A missing min_priority or force stays null and is sent as null, not given a default.
        var minPriority: Int? = bpData.getVarInIntValue("min_priority")?.toInt()
        var force: Boolean? = bpData.getVarInBoolValue("force")
        var params = BffOfflineModeActionParams(
            min_priority = minPriority, force = force, block_data = bpData.getCurrentBlockData()
        )

        sendActionToCoreApp(actionType = BffActionType.PREFETCH_ALL_SCREENS, json.encodeToJsonElement(
            serializer = BffOfflineModeActionParams.serializer(),
            value = params
        ))

        if (CoreApplication.isShowLogcat) bpData.bpBlock.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, RUN ASYNC, params=" + json.encodeToString(
            serializer = BffOfflineModeActionParams.serializer(),
            value = params
        ))

        // Returning a result block pauses the flow until the block is re-entered with blockData
        // holding the prefetch result.
        res = BffBPBlock(isResult = true)

    }

    return res

}
