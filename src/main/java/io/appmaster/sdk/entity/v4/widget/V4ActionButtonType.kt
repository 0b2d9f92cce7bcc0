package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ActionButtonType(val jsonName: String) {
    @SerialName("1") MAP("1"),
    @SerialName("2") HIDE("2");

    override fun toString(): String = jsonName

    fun isHide(): Boolean = this == HIDE
}
