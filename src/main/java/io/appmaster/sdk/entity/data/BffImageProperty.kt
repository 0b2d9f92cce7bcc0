/*
 * Holds image color, data and named values decoded from JSON by kotlinx.serialization. Missing
 * keys leave fields null, and each getter returns an empty string instead.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffImageProperty(
    @SerialName("color")
    private val _color: String? = null,
    @SerialName("data")
    private val _data: String? = null,
    @SerialName("named")
    private val _named: String? = null,
) {
    fun getColor(): String {
        return _color ?: ""
    }

    fun getData(): String {
        return _data ?: ""
    }

    fun getNamed(): String {
        return _named ?: ""
    }

    override fun toString(): String {
        // Shows the raw nullable fields, so output can read null where a getter returns an empty
        // string.
        return "BffImageProperty(_color=$_color, _data=$_data, _named=$_named)"
    }
}
