/*
 * Models the parameters of a WebSocket action decoded from JSON with kotlinx.serialization.
 * Private constructor fields carry the serial names, and public read-only properties expose them,
 * with nullable timing values replaced by a default on each read.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import java.util.HashMap

/**
 * Endpoint and server request data have no default, so decoding fails if either key is missing;
 * the other keys may be absent and decode as null.
 */
@Serializable
data class BffWebSocketActionParams(
    @SerialName("endpoint")
    private val _endpoint: BffEndpoint,
    @SerialName("server_request_data")
    private val _serverRequestData: BffServerRequestData,
    @SerialName("request_body")
    private val _requestBody: HashMap<String, JsonElement>? = null,
    @SerialName("connect_timeout")
    private val _connectTimeout: Long? = null,
    @SerialName("read_timeout")
    private val _readTimeout: Long? = null,
    @SerialName("write_timeout")
    private val _writeTimeout: Long? = null,
    @SerialName("keepalive")
    private val _keepAlive: Long? = null,
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null,
) {
    val endpoint: BffEndpoint get() = _endpoint
    val serverRequestData: BffServerRequestData get() = _serverRequestData
    val requestBody: HashMap<String, JsonElement>? get() = _requestBody
    val blockData: BpsBlockData? get() = _blockData

    // Timeouts fall back to 5000 ms when not provided
    val connectTimeout: Long get() = _connectTimeout ?: 5000L
    val readTimeout: Long get() = _readTimeout ?: 5000L
    val writeTimeout: Long get() = _writeTimeout ?: 5000L
    /**
     * An explicit 0 in the payload stays 0; only a missing or null value becomes 5000.
     */
    val keepAlive: Long get() = _keepAlive ?: 5000L

}
