package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4IndicatorCustomUnits(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") VALUE("2"),
    @SerialName("3") CUSTOM("3"),
    @SerialName("percent") PERCENT("percent");

    override fun toString(): String = jsonName

    fun isNotNone(): Boolean = this != NONE

    val isCustom: Boolean
        get() = this == CUSTOM

    val isPercentage: Boolean
        get() = this == PERCENT
}
