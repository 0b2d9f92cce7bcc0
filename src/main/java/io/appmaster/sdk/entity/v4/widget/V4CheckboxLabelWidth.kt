package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CheckboxLabelWidth(val jsonName: String) {
    @SerialName("1") AUTO("1"),
    @SerialName("2") FULL("2");

    override fun toString(): String = jsonName

    fun isFullWidth(): Boolean = this == FULL
}
