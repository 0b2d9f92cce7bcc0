/*
 * Decodes a step-count change payload in which any key may be absent; the public getters turn
 * missing values into 0, false or an empty string.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSensorOnStepCountChangeParams (
    @SerialName("steps")
    private val _steps: Int? = null,
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null
) {

    /**
     * A missing "steps" key reads as 0, the same as a real zero count.
     */
    val steps: Int
        get() = _steps ?: 0

    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error ?: ""
}
