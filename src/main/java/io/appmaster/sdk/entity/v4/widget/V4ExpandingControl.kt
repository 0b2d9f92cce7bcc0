package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ExpandingControl(val jsonName: String) {
    @SerialName("1") HIDE("1"),
    @SerialName("2") SHOW("2");

    override fun toString(): String = jsonName
}
