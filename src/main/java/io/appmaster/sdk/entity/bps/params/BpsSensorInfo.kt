package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BpsSensorInfo(
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("running")
    private val _running: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null
) {
    /**
     * Missing success or running keys read as false, so they look the same as an explicit false in
     * the payload.
     */
    val success: Boolean
        get() = _success ?: false

    val running: Boolean
        get() = _running ?: false

    // Falls back to false, not an empty string, when no error was sent
    val error: Any
        get() = _error ?: false
}
