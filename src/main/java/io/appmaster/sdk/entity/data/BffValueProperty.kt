package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 값 및 색상
 *
 * @property _value 값
 * @property _color 색상
 */
@Serializable
data class BffValueProperty(
    @SerialName("value")
    val _value: String? = null,
    @SerialName("color")
    val _color: String? = null
) {
    /**
     * Both fields read as an empty string when absent or null in JSON.
     */
    val value: String
        get() = _value.orEmpty()

    val color: String
        get() = _color.orEmpty()
}
