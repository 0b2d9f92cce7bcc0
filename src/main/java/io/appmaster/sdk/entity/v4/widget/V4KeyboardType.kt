package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4KeyboardType(val jsonName: String) {
    @SerialName("1") DEFAULT("1"),
    @SerialName("2") NUMBER("2"),
    @SerialName("3") DECIMAL("3"),
    @SerialName("4") PHONE("4"),
    @SerialName("5") EMAIL("5"),
    @SerialName("6") URI("6"),
    @SerialName("7") PASSWORD("7"),
    @SerialName("8") ASCII("8");

    override fun toString(): String = jsonName

    fun isNumber(): Boolean = this == NUMBER
    fun isDecimal(): Boolean = this == DECIMAL
    fun isPhone(): Boolean = this == PHONE
    fun isEmail(): Boolean = this == EMAIL
    fun isUri(): Boolean = this == URI
    fun isPassword(): Boolean = this == PASSWORD
    fun isAscii(): Boolean = this == ASCII
}
