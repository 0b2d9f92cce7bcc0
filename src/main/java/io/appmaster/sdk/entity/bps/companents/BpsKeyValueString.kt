/*
 * Holds one key/value pair read from JSON; each getter returns an empty string when its field is
 * absent or null.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsKeyValueString(
    @SerialName("key")
    private val _key: String? = null,
    @SerialName("value")
    private val _value: String? = null
)
{
    fun getKey() :String {
        return _key ?: ""
    }

    fun getValue() :String {
        return _value ?: ""
    }
}
