package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4GradientType(val jsonName: String) {
    @SerialName("1") LINEAR("1");

    fun isLinear() = this == LINEAR

    override fun toString(): String = jsonName
}
