package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4TabsBehavior(val jsonName: String) {
    @SerialName("1") FIXED("1"),
    @SerialName("2") SCROLLABLE("2");

    override fun toString(): String = jsonName

    val isFixed: Boolean
        get() = this == FIXED
}
