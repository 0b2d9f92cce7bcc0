/*
 * Holds the payload of a location-change sensor event, decoded by kotlinx.serialization from the
 * JSON keys named in SerialName and exposed through read-only getters.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a JSON object that lacks any of these keys still decodes, with
 * that value left null.
 */
@Serializable
data class BpsSensorOnLocationChangeParams(
    @SerialName("geopoint")
    private val _geopoint: List<String>? = null,

    @SerialName("altitude")
    private val _altitude: Int? = null,

    @SerialName("accuracy")
    private val _accuracy: Int? = null,

    @SerialName("heading")
    private val _heading: Int? = null,

    @SerialName("timestamp")
    private val _timestamp: String? = null,

    @SerialName("success")
    private val _success: Boolean? = null,

    @SerialName("error")
    private val _error: String? = null

) {
    /**
     * Each public property returns its private constructor field unchanged.
     */
    val geopoint: List<String>?
        get() = _geopoint

    val altitude: Int?
        get() = _altitude

    val accuracy: Int?
        get() = _accuracy

    val heading: Int?
        get() = _heading

    val timestamp: String?
        get() = _timestamp

    val success: Boolean?
        get() = _success

    val error: String?
        get() = _error
}
