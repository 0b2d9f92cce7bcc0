package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4OrderedListStyle(val jsonName: String) {
    @SerialName("1") NUMBERED("1"),
    @SerialName("2") BULLETED("2");

    override fun toString(): String = jsonName

    val isBulleted: Boolean
        get() = this == BULLETED
}
