/*
 * Holds MQTT action settings decoded by kotlinx.serialization from snake_case JSON keys, keeping
 * the constructor values private behind read-only getters. The endpoint and server request data
 * are required, while the other fields default to null when absent. The connection getters replace
 * a missing value with a fixed one, so callers always get non-null settings.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * MQTT action parameters
 */
@Serializable
data class BffMqttActionParams(
    @SerialName("endpoint")
    private val _endpoint: BffEndpoint,

    @SerialName("server_request_data")
    private val _serverRequestData: BffServerRequestData,

    @SerialName("client_id")
    private val _clientId: String? = null,

    @SerialName("auto_reconnect")
    private val _autoReconnect: Boolean? = null,

    @SerialName("keep_alive")
    private val _keepAlive: Int? = null,

    @SerialName("topic")
    private val _topic: String? = null,

    @SerialName("qos")
    private val _qos: Int? = null,

    @SerialName("message")
    private val _message: String? = null,

    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null
) {
    /**
     * Decoding fails when "endpoint" or "server_request_data" is missing, because these two have
     * no defaults.
     */
    val endpoint: BffEndpoint get() = _endpoint
    val serverRequestData: BffServerRequestData get() = _serverRequestData
    val clientId: String? get() = _clientId
    val topic: String? get() = _topic
    val message: String? get() = _message
    val blockData: BpsBlockData? get() = _blockData

    // Fall back to defaults when the value is absent
    val autoReconnect: Boolean get() = _autoReconnect ?: false
    /**
     * Only null triggers the fallback: a missing "keep_alive" gives 60, but an explicit 0 stays 0.
     */
    val keepAlive: Int get() = _keepAlive ?: 60
    /**
     * A missing "qos" yields 0, and any decoded integer is returned unchanged.
     */
    val qos: Int get() = _qos ?: 0
}
