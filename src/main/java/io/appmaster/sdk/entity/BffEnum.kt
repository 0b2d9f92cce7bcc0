package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One value of an app enum as the app settings list it under "vs": label "l", value "v" (a
 * number on the wire, read as text) and icon "i". Missing fields read as "".
 */
@Serializable
data class BffEnum(
    @SerialName("l") private val _label: String? = null,
    @SerialName("v") private val _value: String? = null,
    @SerialName("i") private val _icon: String? = null,
) {
    val label: String
        get() = _label ?: ""

    val value: String
        get() = _value ?: ""

    val icon: String
        get() = _icon ?: ""
}
