package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CheckboxView(val jsonName: String) {
    @SerialName("1") SQUARE("1"),
    @SerialName("2") CIRCLE("2");

    override fun toString(): String = jsonName

    fun isCircle() = this == CIRCLE
}
