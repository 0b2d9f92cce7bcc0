/*
 * Four blueprint block handlers (connect, disconnect, send message, status) each run a websocket
 * operation in two passes chosen by whether data.blockData is null. On the first pass a handler
 * puts the stored auth token on the core's shared serverRequestData, rewrites the block endpoint's
 * url to a wss address, sends the matching BffActionType to the core service and returns an async
 * marker. On a later pass, when block data holding params is present, it decodes those params as
 * BpsWebSocketResultParams, copies them into the block's output variables and moves on to the next
 * block in data.bp. Only the action type, the request fields and the status block's extra output
 * differ between the handlers.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffInternalId
import io.appmaster.sdk.entity.bps.params.BpsWebSocketResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffWebSocketActionParams
import io.appmaster.sdk.util.addBearer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreService
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getPersistentValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Besides the endpoint, it sends connect, read and write timeouts and a keepalive value. Each one
 * is read from an input variable.
 */
suspend fun BlockWssConnect(data: BffBPData): BffBPBlock? {
    // A null blockData means the request has not been sent yet.
    return if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { core ->
                val requestData = core.serverRequestData
                // The token is read again on each first pass. A missing token passes an empty
                // string to addBearer. The result is written onto the core's shared
                // serverRequestData, so later requests that use it see the change.
                val token = getPersistentValue("auth_token")
                requestData.authToken = addBearer(token.orEmpty())
                // The elvis fallbacks apply only when an input is null. Connect, read and write
                // fall back to 5000 and keepalive falls back to 30000.
                val connectTimeout = data.getVarInIntValue("connect_timeout") ?: 5000L
                val readTimeout = data.getVarInIntValue("read_timeout") ?: 5000L
                val writeTimeout = data.getVarInIntValue("write_timeout") ?: 5000L
                val keepAlive = data.getVarInIntValue("keepalive") ?: 30000L
                // With no endpoint on the block, or no CoreApplication instance, nothing is sent,
                // but the function still returns the async marker below.
                data.bpBlock.ep?.let { endpoint ->
                    endpoint.url = requestData.toWss() + "/api${endpoint.path}"
                    // currentBlockData goes out with the request alongside the endpoint and the
                    // request data.
                    val params = BffWebSocketActionParams(
                        _endpoint = endpoint,
                        _serverRequestData = requestData,
                        _connectTimeout = connectTimeout,
                        _readTimeout = readTimeout,
                        _writeTimeout = writeTimeout,
                        _keepAlive = keepAlive,
                        _blockData = data.currentBlockData
                    )
                    // Whatever tryExecute returns is discarded. The first pass always ends with
                    // BffBPBlock(isAsyncRunBlock = true).
                    sendActionToCoreService(action = BffActionType.WSS_CONNECT, params = Json.encodeToJsonElement(params))
                    // The log line is written only after the action has been handed to the core
                    // service, and only when logcat output is enabled.
                    if (CoreApplication.isShowLogcat()) {
                        data.bpBlock.logcat(
                            tag = "LOGS",
                            message = "Block: ${data.bpBlock.funcName}, RUN ASYNC, endpoint=" + json.encodeToString(endpoint)
                        )
                    }
                }
            }
        }
        // The result arrives later as block data; until then the block stays asynchronous.
        BffBPBlock(isAsyncRunBlock = true)
    }else{
        // On this pass, block data without params leaves the block waiting. It does not fail.
        val dataJson = data.blockData?.params
        if (dataJson != null) {
            // The params are decoded with the `json` instance rather than `Json`. Params that do
            // not match BpsWebSocketResultParams make the decode throw, because this branch is
            // outside tryExecute.
            val result = json.decodeFromJsonElement<BpsWebSocketResultParams>(dataJson)
            data.setVarOutValue("_error", result.error)
            data.setVarOutValue("_success", result.success)
            data.setVarOutValue("_httpcode", result.httpCode)

            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat(
                    tag = "LOGS",
                    message = "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=" + json.encodeToString(dataJson)
                )
            }
            // The output variables must be set before this call, so that the next block returned
            // from data.bp can read _error, _success and _httpcode.
            data.bpBlock.nextBlock(data.bp)
        }else{
            // Block data without params keeps the block asynchronous, just like the first pass.
            BffBPBlock(isAsyncRunBlock = true)
        }
    }
}

/**
 * Follows the same two passes as BlockWssConnect but sends WSS_DISCONNECT and no timeout values.
 * The result fills the same three outputs.
 */
suspend fun BlockWssDisconnect(data: BffBPData): BffBPBlock? {
    return if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { core ->
                val requestData = core.serverRequestData
                val token = getPersistentValue("auth_token")
                requestData.authToken = addBearer(token.orEmpty())
                data.bpBlock.ep?.let { endpoint ->
                    endpoint.url = requestData.toWss() + "/api${endpoint.path}"
                    // Only the endpoint, the request data and currentBlockData are set in the
                    // params. No timeouts or body are passed.
                    sendActionToCoreService(action = BffActionType.WSS_DISCONNECT, params = Json.encodeToJsonElement(BffWebSocketActionParams(_endpoint = endpoint, _serverRequestData = requestData, _blockData = data.currentBlockData)))
                    if (CoreApplication.isShowLogcat()) {
                        data.bpBlock.logcat(
                            tag = "LOGS",
                            message = "Block: ${data.bpBlock.funcName}, RUN ASYNC, endpoint=" + json.encodeToString(endpoint)
                        )
                    }
                }
            }
        }
        // The result arrives later as block data; until then the block stays asynchronous.
        BffBPBlock(isAsyncRunBlock = true)
    }else{
        val dataJson = data.blockData?.params
        if (dataJson != null) {
            val result = json.decodeFromJsonElement<BpsWebSocketResultParams>(dataJson)
            data.setVarOutValue("_error", result.error)
            data.setVarOutValue("_success", result.success)
            data.setVarOutValue("_httpcode", result.httpCode)

            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat(
                    tag = "LOGS",
                    message = "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=" + json.encodeToString(dataJson)
                )
            }
            data.bpBlock.nextBlock(data.bp)
        }else{
            BffBPBlock(isAsyncRunBlock = true)
        }
    }
}

/**
 * Follows the same two passes as BlockWssConnect but sends WSS_SEND_MESSAGE. It carries a body
 * built from the block's input variables instead of timeouts.
 */
suspend fun BlockWssSendMessage(data: BffBPData): BffBPBlock? {
    return if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { core ->
                val requestData = core.serverRequestData
                val token = getPersistentValue("auth_token")
                requestData.authToken = addBearer(token.orEmpty())
                data.bpBlock.ep?.let { endpoint ->
                    endpoint.url = requestData.toWss() + "/api${endpoint.path}"
                    // The body maps each input key to its JSON value.
                    val vars = HashMap<String, JsonElement>()
                    // Inputs whose keys are in SERVER_REQUEST_BASE_IN_INTERNAL_IDS are left out of
                    // the body. For inputs a, b and one such internal id, only a and b are
                    // considered.
                    data.bpBlock.varsIn.filter { !BffInternalId.SERVER_REQUEST_BASE_IN_INTERNAL_IDS.contains(it.key) }.forEach {
                        // An input whose namespace JSON is null is omitted rather than sent as a
                        // null entry.
                        data.getVarInNamespaceJson(it.key)?.let { value ->
                            vars[it.key] = value
                        }
                    }
                    val params = BffWebSocketActionParams(
                        _endpoint = endpoint,
                        _serverRequestData = requestData,
                        _requestBody = vars,
                        _blockData = data.currentBlockData
                    )
                    // The body reaches the core service only inside these encoded params, under
                    // _requestBody.
                    sendActionToCoreService(action = BffActionType.WSS_SEND_MESSAGE, params = Json.encodeToJsonElement(params))
                    if (CoreApplication.isShowLogcat()) {
                        data.bpBlock.logcat(
                            tag = "LOGS",
                            message = "Block: ${data.bpBlock.funcName}, RUN ASYNC, endpoint=" + json.encodeToString(endpoint)
                        )
                    }
                }
            }
        }
        // The result arrives later as block data; until then the block stays asynchronous.
        BffBPBlock(isAsyncRunBlock = true)
    }else{
        val dataJson = data.blockData?.params
        if (dataJson != null) {
            val result = json.decodeFromJsonElement<BpsWebSocketResultParams>(dataJson)
            data.setVarOutValue("_error", result.error)
            data.setVarOutValue("_success", result.success)
            data.setVarOutValue("_httpcode", result.httpCode)

            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat(
                    tag = "LOGS",
                    message = "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=" + json.encodeToString(dataJson)
                )
            }
            data.bpBlock.nextBlock(data.bp)
        }else{
            BffBPBlock(isAsyncRunBlock = true)
        }
    }
}

/**
 * Follows the same two passes as BlockWssDisconnect but sends WSS_STATUS. It sets one extra
 * output, _connected.
 */
suspend fun BlockWssStatus(data: BffBPData): BffBPBlock? {
    return if (data.blockData == null) {
        data.bpBlock.tryExecute {
            CoreApplication.INSTANCE?.let { core ->
                val requestData = core.serverRequestData
                val token = getPersistentValue("auth_token")
                requestData.authToken = addBearer(token.orEmpty())
                data.bpBlock.ep?.let { endpoint ->
                    endpoint.url = requestData.toWss() + "/api${endpoint.path}"
                    sendActionToCoreService(action = BffActionType.WSS_STATUS, params = Json.encodeToJsonElement(BffWebSocketActionParams(_endpoint = endpoint, _serverRequestData = requestData, _blockData = data.currentBlockData)))
                    if (CoreApplication.isShowLogcat()) {
                        data.bpBlock.logcat(
                            tag = "LOGS",
                            message = "Block: ${data.bpBlock.funcName}, RUN ASYNC, endpoint=" + json.encodeToString(endpoint)
                        )
                    }
                }
            }
        }
        // The result arrives later as block data; until then the block stays asynchronous.
        BffBPBlock(isAsyncRunBlock = true)
    }else{
        val dataJson = data.blockData?.params
        if (dataJson != null) {
            val result = json.decodeFromJsonElement<BpsWebSocketResultParams>(dataJson)
            data.setVarOutValue("_error", result.error)
            data.setVarOutValue("_success", result.success)
            // _connected takes the same value as _success. A successful status request therefore
            // reports the socket as connected.
            data.setVarOutValue("_connected", result.success)
            data.setVarOutValue("_httpcode", result.httpCode)

            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat(
                    tag = "LOGS",
                    message = "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=" + json.encodeToString(dataJson)
                )
            }
            data.bpBlock.nextBlock(data.bp)
        }else{
            // Without params, the status block waits for block data like the other three handlers.
            BffBPBlock(isAsyncRunBlock = true)
        }
    }
}
