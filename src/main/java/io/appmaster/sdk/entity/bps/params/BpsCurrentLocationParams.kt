/*
 * Holds a decoded location result whose JSON keys fill nullable private fields, while public
 * getters replace each missing value with a fixed default so callers never see null.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so JSON lacking any of these keys still decodes.
 */
@Serializable
data class BpsCurrentLocationParams(
    @SerialName("success") private val _success: Boolean?=null,
    @SerialName("geo_point") private val _geoPoint: String?=null,
    @SerialName("geo_points") private val _geoPoints: List<String>?=null,
    @SerialName("altitude") private val _altitude: Int?=null,
    @SerialName("accuracy") private val _accuracy: Int?=null,
    @SerialName("heading") private val _heading: Int?=null,
    @SerialName("error") private val _error: String?=null,
    @SerialName("time") private val _time: Long?=null
){
    /**
     * Decoding an empty object {} yields success false, geoPoints empty and time 0.
     */
    val success: Boolean get() = _success ?: false
    val geoPoint: String get() = _geoPoint ?: ""
    val geoPoints: List<String> get() = _geoPoints ?: emptyList()
    val altitude: Int get() = _altitude ?: 0
    val accuracy: Int get() = _accuracy ?: 0
    val heading: Int get() = _heading ?: 0
    val error: String get() = _error ?: ""
    val time: Long get() = _time ?: 0
}
