package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4TimerFormat(val jsonName: String) {
    @SerialName("1") HH_MM_SS("1");

    override fun toString(): String = jsonName
}
