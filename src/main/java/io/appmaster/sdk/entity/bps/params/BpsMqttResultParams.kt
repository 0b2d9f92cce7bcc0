package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * BPS MQTT Publish 결과 파라미터
 *
 * @property _success MQTT Publish 성공 여부
 * @property _error 에러 메시지
 * @property _message 상태 메시지
 * @property _topic 토픽 경로
 */
@Serializable
data class BpsMqttResultParams(
    /** MQTT Publish 성공 여부 */
    @SerialName("success")
    private val _success: Boolean? = null,

    /** 에러 메시지 */
    @SerialName("error")
    private val _error: String? = null,

    /** 상태 메시지 */
    @SerialName("message")
    private val _message: String? = null,

    /** 토픽 경로 */
    @SerialName("topic")
    private val _topic: String? = null
) {
    /**
     * 성공 여부 제공 (null이면 false)
     */
    val success: Boolean get() = _success ?: false

    /**
     * 에러 메시지 제공 (null이면 빈 문자열)
     */
    val error: String get() = _error ?: ""

    /**
     * 상태 메시지 제공
     */
    val message: String? get() = _message

    /**
     * 토픽 경로 제공
     */
    val topic: String? get() = _topic
}
