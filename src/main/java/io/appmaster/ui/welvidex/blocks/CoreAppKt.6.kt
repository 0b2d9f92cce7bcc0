package io.appmaster.ui.welvidex.blocks

import androidx.media3.extractor.b_2
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.params.BpsGetNetworkTypeParams
import io.appmaster.sdk.entity.bps.params.BpsGetPushTokenResultParams
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffCurrentBlockActionParams
import io.appmaster.sdk.entity.trigger.params.BffGetNetworkTypeActionParams
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.JsonElement

// Without block data the block sends its action to the core app and returns an async marker;
// once the core app answers with block data, the result is written to the out variables
// and the process moves on to the next block.
suspend fun BlockGetNetworkType(bpData: BffBPData): BffBPBlock {
    if (bpData.blockData == null) {
        val action = BffGetNetworkTypeActionParams(bpData.currentBlockData)
        val params: JsonElement = json.encodeToJsonElement(
            BffGetNetworkTypeActionParams.serializer(), action
        )
        sendActionToCoreApp(BffActionType.GET_NETWORK_TYPE, params)
        // The log text, including a second encoding of the action, is built only when logcat
        // output is enabled.
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(
                        bpData,
                        builder,
                        ", RUN ASYNC, params="
                    ).encodeToString(BffGetNetworkTypeActionParams.serializer(), action)
                ).toString()
            )
        }
    } else {
        bpData.bpBlock.tryExecute {
            // When this yields null, nothing is decoded and no out variable is written, but the
            // block still advances below.
            b_2.b(bpData)?.also { params ->
                val result = json.decodeFromJsonElement(
                    BpsGetNetworkTypeParams.serializer(),
                    params
                )
                // The network value is stored in its jsonName form, not the enum constant name.
                bpData.setVarOutValue("network", result.network.jsonName)
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("Block: ")
                    bpData.bpBlock.logcat(
                        "LOGS",
                        builder.append(
                            CursorTransportMapper.appendFuncJson(
                                bpData,
                                builder,
                                ", END ASYNC, blockData="
                            ).encodeToString(BpsGetNetworkTypeParams.serializer(), result)
                        ).toString()
                    )
                }
            }
        }
        // Reached whether or not the lambda produced a result, so a missing answer never stalls
        // the process on this block.
        return bpData.bpBlock.nextBlock(bpData.bp)
    }

    // Reached only on the first call. The async marker tells the caller to wait for the core app's
    // reply instead of moving to a next block.
    return BffBPBlock(asyncAction = true)
}

/**
 * Uses the same two-phase flow as BlockGetNetworkType. The action carries only the current block
 * data.
 */
suspend fun BlockGetOfflineMode(bpData: BffBPData): BffBPBlock {
    if (bpData.blockData == null) {
        val action = BffOfflineModeActionParams(blockData = bpData.currentBlockData)
        val params: JsonElement = json.encodeToJsonElement(
            BffOfflineModeActionParams.serializer(), action
        )
        sendActionToCoreApp(BffActionType.GET_OFFLINE_MODE, params)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(
                        bpData,
                        builder,
                        ", RUN ASYNC, params="
                    ).encodeToString(BffOfflineModeActionParams.serializer(), action)
                ).toString()
            )
        }
    } else {
        bpData.bpBlock.tryExecute {
            b_2.b(bpData)?.also { params ->
                val result = json.decodeFromJsonElement(
                    BpsOfflineModeResultParams.serializer(),
                    params
                )
                // A null mode writes nothing, so "mode" is left unset rather than set to a
                // placeholder.
                result.mode?.also {
                    bpData.setVarOutValue("mode", it.toString())
                }
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("Block: ")
                    bpData.bpBlock.logcat(
                        "LOGS",
                        builder.append(
                            CursorTransportMapper.appendFuncJson(
                                bpData,
                                builder,
                                ", END ASYNC, blockData="
                            ).encodeToString(BpsOfflineModeResultParams.serializer(), result)
                        ).toString()
                    )
                }
            }
        }
        return bpData.bpBlock.nextBlock(bpData.bp)
    }

    return BffBPBlock(asyncAction = true)
}

/**
 * Uses the same two-phase flow. The generic current-block action params are sent because this
 * request needs no other inputs.
 */
suspend fun BlockGetPushToken(bpData: BffBPData): BffBPBlock {
    if (bpData.blockData == null) {
        // The current block data is sent along so the core app's answer can be routed back to this
        // block.
        val action = BffCurrentBlockActionParams(blockData = bpData.currentBlockData)
        val params: JsonElement = json.encodeToJsonElement(
            BffCurrentBlockActionParams.serializer(), action
        )
        sendActionToCoreApp(BffActionType.GET_PUSH_TOKEN, params)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(
                        bpData,
                        builder,
                        ", RUN ASYNC, params="
                    ).encodeToString(BffCurrentBlockActionParams.serializer(), action)
                ).toString()
            )
        }
    } else {
        bpData.bpBlock.tryExecute {
            b_2.b(bpData)?.also { params ->
                val result = json.decodeFromJsonElement(
                    BpsGetPushTokenResultParams.serializer(),
                    params
                )
                // "error" and "success" are always written once a result decodes. "token" is
                // written only when the result has one, so a failed request does not set it.
                bpData.setVarOutValue("error", result.error)
                bpData.setVarOutValue("success", result.success)
                result.token?.also {
                    bpData.setVarOutValue("token", it)
                }
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("Block: ")
                    bpData.bpBlock.logcat(
                        "LOGS",
                        builder.append(
                            CursorTransportMapper.appendFuncJson(
                                bpData,
                                builder,
                                ", END ASYNC, blockData="
                            ).encodeToString(BpsGetPushTokenResultParams.serializer(), result)
                        ).toString()
                    )
                }
            }
        }
        return bpData.bpBlock.nextBlock(bpData.bp)
    }

    return BffBPBlock(asyncAction = true)
}
