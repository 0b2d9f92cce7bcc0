/*
 * Decodes an orientation-change event with kotlinx.serialization; each JSON key fills a nullable
 * field, and the getters below return non-null values, reading a missing key as zero, false or an
 * empty string.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Параметры события изменения ориентации
 */
@Serializable
data class BpsSensorOnOrientationChangeParams(
    @SerialName("azimuth") @JvmField val _azimuth: Float? = null,
    @SerialName("pitch") @JvmField val _pitch: Float? = null,
    @SerialName("roll") @JvmField val _roll: Float? = null,
    @SerialName("success") @JvmField val _success: Boolean? = null,
    @SerialName("error") @JvmField val _error: String? = null
) {
    // Значения по умолчанию, если поле не пришло
    val azimuth: Float
        get() = _azimuth ?: 0.0f

    /**
     * A missing pitch reads as 0.0f, the same as a real zero pitch; check _pitch for null to tell
     * them apart.
     */
    val pitch: Float
        get() = _pitch ?: 0.0f

    val roll: Float
        get() = _roll ?: 0.0f

    /**
     * An absent success key reads as false, so the event counts as failed unless true was sent.
     */
    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error ?: ""
}
