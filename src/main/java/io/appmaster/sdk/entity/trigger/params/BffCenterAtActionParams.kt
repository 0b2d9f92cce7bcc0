/*
 * Decodes type, value and zoom from JSON into nullable fields, with getters that substitute
 * fallbacks, while currentTime is a plain mutable property.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffCenterAtActionParams(
    @SerialName("type")
    private val _type: BffCenterAtType? = null,
    @SerialName("value")
    private val _value: String? = null,
    @SerialName("zoom")
    private val _zoom: Int? = null,
    var currentTime: Long = 0
){
    /**
     * Missing or null keys yield DEFAULT, an empty string or zero, so callers never see null.
     */
    val type get() = _type ?: BffCenterAtType.DEFAULT
    val value get() = _value ?: ""
    val zoom get() = _zoom ?: 0
}
