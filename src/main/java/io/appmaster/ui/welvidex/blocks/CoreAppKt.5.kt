package io.appmaster.ui.welvidex.blocks

import androidx.core.content.pm.ShortcutManagerCompat
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsAppShortcut
import io.appmaster.sdk.entity.bps.params.BpsCurrentLocationParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffGetCurrentGeoPositionActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getPersistentValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.coroutineScope

// Part of the block handlers of the core app: each one runs its work through the
// block executor and then returns the block to continue with.

suspend fun BlockGetAppShortcuts(data: BffBPData): BffBPBlock {
    tryExecute(data.bpBlock) {
        // Without a running UI instance there are no shortcuts to read
        val context = CoreApplication.instance?.requireContext() ?: return@tryExecute

        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context).map {
            // A shortcut id that is not numeric becomes 0, so several shortcuts can share id 0.
            val id = it.id.toIntOrNull() ?: 0

            val shortLable = it.shortLabel.toString()
            // A missing long label becomes the text "null" through the string template.
            val longLable = "${it.longLabel}"

            BpsAppShortcut(
                id,
                shortLabel = shortLable,
                longLabel = longLable
            ).let { json.encodeToJsonElement(BpsAppShortcut.serializer(), it) }
        }

        // With no dynamic shortcuts this stores an empty array.
        data.setVarOutJsonArrayValue("shortcuts", shortcuts)

        if (CoreApplication.isShowLogcat) {
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, shortcuts=${shortcuts}")
        }
    }
    // This is reached even when no UI instance exists; then "shortcuts" is never set.
    return nextBlock(data.bpBlock, data.bp)
}

suspend fun BlockGetAuthToken(data: BffBPData): BffBPBlock {
    tryExecute(data.bpBlock) {
        var authToken: String? = null
        // With no stored token, "auth_token" stays unset and the log shows null.
        getPersistentValue("auth_token")?.let {
            authToken = it

            data.setVarOutValue("auth_token", it)
        }

        if (CoreApplication.isShowLogcat) {
            data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, authToken=${authToken}"
            )
        }
    }

    return nextBlock(data.bpBlock, data.bp)
}

suspend fun BlockGetCurrentGeoPosition(data: BffBPData): BffBPBlock {
    // Two phases. Without blockData the request is sent to the core app; with blockData the
    // returned result is read.
    if (data.blockData != null) {
        tryExecute(data.bpBlock) {
            data.getData<BffGetCurrentGeoPositionActionParams>()?.let { blockData ->
                json.decodeFromJsonElement(BpsCurrentLocationParams.serializer(), blockData)
                    .also { params ->
                        data.setVarOutValue("geopoint", params.geoPoint)
                        // Every field is copied as received, including the error and success
                        // flags.
                        data.setVarOutValue("altitude", params.altitude)
                        data.setVarOutValue("accuracy", params.accuracy)
                        data.setVarOutValue("heading", params.heading)
                        data.setVarOutValue("err", params.error)
                        data.setVarOutValue("success", params.success)

                        if (CoreApplication.isShowLogcat) {
                            data.bpBlock.logcat(
                                "LOGS",
                                "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=${
                                    json.encodeToString(
                                        BpsCurrentLocationParams.serializer(), params
                                    )
                                }"
                            )
                        }
                    }
            }
        }

        return nextBlock(data.bpBlock, data.bp)
    } else {
        tryExecute(data.bpBlock) {
            BffGetCurrentGeoPositionActionParams(data.currentBlockData).let { params ->
                sendActionToCoreApp(
                    BffActionType.GET_CURRENT_GEO_POSITION,
                    json.encodeToJsonElement(
                        BffGetCurrentGeoPositionActionParams.serializer(),
                        params
                    )
                )

                if (CoreApplication.isShowLogcat) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, RUN ASYNC, params=${
                            json.encodeToString(
                                BffGetCurrentGeoPositionActionParams.serializer(), params
                            )
                        }"
                    )
                }
            }
        }

        // The flow does not advance on this call. Only the branch above, taken once blockData is
        // present, writes the outputs and moves to the next block.
        return BffBPBlock(isExecuted = true)
    }
}

suspend fun BlockGetMobileInstanceID(data: BffBPData): BffBPBlock {
    tryExecute(data.bpBlock) {
        // coroutineScope returns only after every coroutine started inside it finishes, so the
        // next block waits for them.
        coroutineScope {
            InstanceIdAsyncTask(data)
        }
    }
    return nextBlock(data.bpBlock, data.bp)
}
