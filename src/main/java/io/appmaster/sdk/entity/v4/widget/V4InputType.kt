package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4InputType(val jsonName: String) {
    @SerialName("1") STRING("1"),
    @SerialName("2") PASSWORD("2");

    override fun toString(): String = jsonName

    fun isPassword(): Boolean = this == PASSWORD
}
