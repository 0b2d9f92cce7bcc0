/*
 * Runs five MQTT blueprint blocks (connect, disconnect, publish, subscribe, unsubscribe) as async
 * steps with two passes. On the first pass, when the block has no blockData, a block refreshes the
 * bearer token on the app-wide serverRequestData, rewrites its endpoint URL, packs its inputs into
 * BffMqttActionParams and sends them to the core service as JSON under its own action type. On a
 * later pass, when blockData is present, it decodes the reply as BpsMqttResultParams, copies error
 * and success into its outputs and returns the next block. Every pass that does not advance
 * returns a marker block with isAsyncRunBlock set, and each log line is written only while logcat
 * output is on.
 */
package io.appmaster.ui.welvidex.blocks

import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.params.BpsMqttResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffMqttActionParams
import io.appmaster.sdk.util.addBearer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreService
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getPersistentValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** The params as the block logs write them: the auth token is replaced, so it never reaches the log. */
private fun BffMqttActionParams.withAuthTokenHidden() =
    copy(_serverRequestData = serverRequestData.copy(authToken = "<hidden>"))

/**
 * Connect reads three inputs besides the endpoint: client_id as text, autoreconnect as a boolean,
 * and keepalive as an integer value narrowed with toInt(). A missing keepalive stays null because
 * of the safe call.
 */
suspend fun BlockMqttConnect(data: BffBPData): BffBPBlock? {
    // A null blockData selects the send pass. A non-null one selects the reply pass in the else
    // branch, so the same function handles both halves of the exchange.
    if (data.blockData == null) {
        data.bpBlock.tryExecute {
            // Without a CoreApplication instance nothing is sent, and the function falls through
            // to the waiting return. The token is written onto the shared serverRequestData before
            // mep is built, because mep carries that same object. A missing stored token becomes
            // an empty string before addBearer is applied.
            CoreApplication.INSTANCE?.let { cApp ->
                cApp.serverRequestData.authToken =
                    (getPersistentValue("auth_token") ?: "").addBearer()
                // The block's own endpoint is changed in place: its url becomes the base from
                // toMqtt(), then "/api", then the path, so a path "/p" gives base + "/api/p". With
                // no endpoint the token is still refreshed, but no action is sent.
                data.bpBlock.ep?.let { ep ->
                    ep.url = cApp.serverRequestData.toMqtt() + "/api" + ep.path
                    // Only the fields named here are passed; connect leaves topic, qos and message
                    // out. currentBlockData travels with the request.
                    val mep = BffMqttActionParams(
                        _endpoint = ep,
                        _serverRequestData = cApp.serverRequestData,
                        _clientId = data.getVarInValue("client_id"),
                        _autoReconnect = data.getVarInBoolValue("autoreconnect"),
                        _keepAlive = data.getVarInIntValue("keepalive")?.toInt(),
                        _blockData = data.currentBlockData
                    )
                    // The params are encoded with Json.Default for the send. The reply pass
                    // decodes with the json property instead.
                    sendActionToCoreService(
                        BffActionType.MQTT_CONNECT,
                        Json.Default.encodeToJsonElement(
                            BffMqttActionParams.serializer(),
                            mep
                        )
                    )
                    // The log is written after the send. It shows a copy whose auth token is
                    // hidden, while the params already sent keep the real token.
                    if (CoreApplication.isShowLogcat()) {
                        val builder = StringBuilder("Block: ")
                        // appendFuncJson receives the builder and runs before its result encodes
                        // the params. Whatever it writes into the builder therefore sits between
                        // "Block: " and the JSON.
                        data.bpBlock.logcat("LOGS",
                            builder.append(
                                CursorTransportMapper.appendFuncJson(data, builder, ", RUN ASYNC, endpoint=")
                                    .encodeToString(
                                        BffMqttActionParams.serializer(),
                                        mep.withAuthTokenHidden()
                                    )
                            ).toString()
                        )
                    }
                }
            }
        }
    } else {
        // Only non-null params of the block data let the flow advance; they are decoded as
        // BpsMqttResultParams.
        data.blockData?.params?.let { params ->
            val result = json.decodeFromJsonElement(BpsMqttResultParams.serializer(), params)
            // The outputs are set before nextBlock is called, so they are in place when the next
            // block is chosen. The values are taken from the decoded result unchanged.
            data.setVarOutValue("error", result.error)
            data.setVarOutValue("success", result.success)

            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Block: ")
                // Unlike the send pass, the reply log prints the raw params element, not the
                // decoded result.
                val logJson = CursorTransportMapper.appendFuncJson(data, builder, ", END ASYNC, blockData=")
                data.bpBlock.logcat("LOGS",
                    builder.append(logJson.encodeToString(JsonElement.serializer(), params)).toString()
                )
            }

            // Returning the next block ends the wait. This is the only return in the function that
            // advances the flow.
            return data.bpBlock.nextBlock(data.bp)
        }
    }
    // Reached after the send pass. Also reached when the reply pass finds no params, so the
    // block keeps waiting instead of advancing.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Disconnect reads no input variables. It sends only the endpoint, the server request data and the
 * current block data.
 */
suspend fun BlockMqttDisconnect(data: BffBPData): BffBPBlock? {
    if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { cApp ->
                cApp.serverRequestData.authToken =
                    (getPersistentValue("auth_token") ?: "").addBearer()
                // The endpoint URL is rewritten the same way as in BlockMqttConnect. Without an
                // endpoint nothing is sent.
                data.bpBlock.ep?.let { ep ->
                    ep.url = cApp.serverRequestData.toMqtt() + "/api" + ep.path
                    val mep = BffMqttActionParams(
                        _endpoint = ep,
                        _serverRequestData = cApp.serverRequestData,
                        _blockData = data.currentBlockData
                    )
                    // Apart from the MQTT_DISCONNECT action type and the absent inputs, this send
                    // matches BlockMqttConnect step for step.
                    sendActionToCoreService(
                        BffActionType.MQTT_DISCONNECT,
                        Json.Default.encodeToJsonElement(
                            BffMqttActionParams.serializer(),
                            mep
                        )
                    )
                    if (CoreApplication.isShowLogcat()) {
                        val builder = StringBuilder("Block: ")
                        data.bpBlock.logcat("LOGS",
                            builder.append(
                                CursorTransportMapper.appendFuncJson(data, builder, ", RUN ASYNC, endpoint=")
                                    .encodeToString(
                                        BffMqttActionParams.serializer(),
                                        mep.withAuthTokenHidden()
                                    )
                            ).toString()
                        )
                    }
                }
            }
        }
    } else {
        // The reply is handled as in BlockMqttConnect: the params are decoded, error and success
        // are copied out, and the flow advances only inside this branch.
        data.blockData?.params?.let { params ->
            val result = json.decodeFromJsonElement(BpsMqttResultParams.serializer(), params)
            data.setVarOutValue("error", result.error)
            data.setVarOutValue("success", result.success)

            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Block: ")
                val logJson = CursorTransportMapper.appendFuncJson(data, builder, ", END ASYNC, blockData=")
                data.bpBlock.logcat("LOGS",
                    builder.append(logJson.encodeToString(JsonElement.serializer(), params)).toString()
                )
            }

            return data.bpBlock.nextBlock(data.bp)
        }
    }
    // Reached after the send pass or when there are no params; the block keeps waiting for its
    // callback.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Publish reads topic, qos and message from its inputs. The rest of the send and reply flow
 * matches the other blocks here.
 */
suspend fun BlockMqttPublish(data: BffBPData): BffBPBlock? {
    if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { cApp ->
                cApp.serverRequestData.authToken =
                    (getPersistentValue("auth_token") ?: "").addBearer()
                data.bpBlock.ep?.let { ep ->
                    ep.url = cApp.serverRequestData.toMqtt() + "/api" + ep.path
                    // qos is parsed with toIntOrNull, so "1" gives 1, while "one" gives null
                    // rather than throwing. topic and message pass through as text and may be
                    // null.
                    val mep = BffMqttActionParams(
                        _endpoint = ep,
                        _serverRequestData = cApp.serverRequestData,
                        _topic = data.getVarInValue("topic"),
                        _qos = data.getVarInValue("qos")?.toIntOrNull(),
                        _message = data.getVarInValue("message"),
                        _blockData = data.currentBlockData
                    )
                    // MQTT_PUBLISH is the only part of this send that differs from the other
                    // blocks, apart from the fields in mep.
                    sendActionToCoreService(
                        BffActionType.MQTT_PUBLISH,
                        Json.Default.encodeToJsonElement(
                            BffMqttActionParams.serializer(),
                            mep
                        )
                    )
                    if (CoreApplication.isShowLogcat()) {
                        val builder = StringBuilder("Block: ")
                        data.bpBlock.logcat("LOGS",
                            builder.append(
                                CursorTransportMapper.appendFuncJson(data, builder, ", RUN ASYNC, endpoint=")
                                    .encodeToString(
                                        BffMqttActionParams.serializer(),
                                        mep.withAuthTokenHidden()
                                    )
                            ).toString()
                        )
                    }
                }
            }
        }
    } else {
        // Missing params leave the outputs untouched, and the block keeps waiting.
        data.blockData?.params?.let { params ->
            val result = json.decodeFromJsonElement(BpsMqttResultParams.serializer(), params)
            data.setVarOutValue("error", result.error)
            data.setVarOutValue("success", result.success)

            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Block: ")
                val logJson = CursorTransportMapper.appendFuncJson(data, builder, ", END ASYNC, blockData=")
                data.bpBlock.logcat("LOGS",
                    builder.append(logJson.encodeToString(JsonElement.serializer(), params)).toString()
                )
            }

            return data.bpBlock.nextBlock(data.bp)
        }
    }
    // Reached after the send pass or when there are no params; the block keeps waiting for its
    // callback.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Subscribe sends the endpoint, server request data, topic and current block data.
 * BlockMqttUnsubscribe sends the same fields and differs only in action type.
 */
suspend fun BlockMqttSubscribe(data: BffBPData): BffBPBlock? {
    if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { cApp ->
                cApp.serverRequestData.authToken =
                    (getPersistentValue("auth_token") ?: "").addBearer()
                data.bpBlock.ep?.let { ep ->
                    ep.url = cApp.serverRequestData.toMqtt() + "/api" + ep.path
                    // topic is read as text with no check. A missing topic is sent as null.
                    val mep = BffMqttActionParams(
                        _endpoint = ep,
                        _serverRequestData = cApp.serverRequestData,
                        _topic = data.getVarInValue("topic"),
                        _blockData = data.currentBlockData
                    )
                    // The action type MQTT_SUBSCRIBE selects the operation in the core service.
                    // The encoded shape of the params matches the other blocks.
                    sendActionToCoreService(
                        BffActionType.MQTT_SUBSCRIBE,
                        Json.Default.encodeToJsonElement(
                            BffMqttActionParams.serializer(),
                            mep
                        )
                    )
                    if (CoreApplication.isShowLogcat()) {
                        val builder = StringBuilder("Block: ")
                        data.bpBlock.logcat("LOGS",
                            builder.append(
                                CursorTransportMapper.appendFuncJson(data, builder, ", RUN ASYNC, endpoint=")
                                    .encodeToString(
                                        BffMqttActionParams.serializer(),
                                        mep.withAuthTokenHidden()
                                    )
                            ).toString()
                        )
                    }
                }
            }
        }
    } else {
        data.blockData?.params?.let { params ->
            val result = json.decodeFromJsonElement(BpsMqttResultParams.serializer(), params)
            data.setVarOutValue("error", result.error)
            data.setVarOutValue("success", result.success)

            // The reply log is built only when logcat is on, so decoding and writing the outputs
            // do not depend on it.
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Block: ")
                val logJson = CursorTransportMapper.appendFuncJson(data, builder, ", END ASYNC, blockData=")
                data.bpBlock.logcat("LOGS",
                    builder.append(logJson.encodeToString(JsonElement.serializer(), params)).toString()
                )
            }

            return data.bpBlock.nextBlock(data.bp)
        }
    }
    // Reached after the send pass or when there are no params; the block keeps waiting for its
    // callback.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Unsubscribe mirrors BlockMqttSubscribe field for field. It changes only the action type,
 * MQTT_UNSUBSCRIBE.
 */
suspend fun BlockMqttUnsubscribe(data: BffBPData): BffBPBlock? {
    if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { cApp ->
                cApp.serverRequestData.authToken =
                    (getPersistentValue("auth_token") ?: "").addBearer()
                data.bpBlock.ep?.let { ep ->
                    ep.url = cApp.serverRequestData.toMqtt() + "/api" + ep.path
                    // The same topic input name as in BlockMqttSubscribe is read here.
                    val mep = BffMqttActionParams(
                        _endpoint = ep,
                        _serverRequestData = cApp.serverRequestData,
                        _topic = data.getVarInValue("topic"),
                        _blockData = data.currentBlockData
                    )
                    sendActionToCoreService(
                        BffActionType.MQTT_UNSUBSCRIBE,
                        Json.Default.encodeToJsonElement(
                            BffMqttActionParams.serializer(),
                            mep
                        )
                    )
                    if (CoreApplication.isShowLogcat()) {
                        val builder = StringBuilder("Block: ")
                        data.bpBlock.logcat("LOGS",
                            builder.append(
                                CursorTransportMapper.appendFuncJson(data, builder, ", RUN ASYNC, endpoint=")
                                    .encodeToString(
                                        BffMqttActionParams.serializer(),
                                        mep.withAuthTokenHidden()
                                    )
                            ).toString()
                        )
                    }
                }
            }
        }
    } else {
        // A reply with params decodes to BpsMqttResultParams. Its error and success become this
        // block's outputs.
        data.blockData?.params?.let { params ->
            val result = json.decodeFromJsonElement(BpsMqttResultParams.serializer(), params)
            data.setVarOutValue("error", result.error)
            data.setVarOutValue("success", result.success)

            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Block: ")
                val logJson = CursorTransportMapper.appendFuncJson(data, builder, ", END ASYNC, blockData=")
                data.bpBlock.logcat("LOGS",
                    builder.append(logJson.encodeToString(JsonElement.serializer(), params)).toString()
                )
            }

            // The flow moves on only once the reply params are present; otherwise the waiting
            // marker below is returned.
            return data.bpBlock.nextBlock(data.bp)
        }
    }
    // Reached after the send pass or when there are no params; the block keeps waiting for its
    // callback.
    return BffBPBlock(isAsyncRunBlock = true)
}
