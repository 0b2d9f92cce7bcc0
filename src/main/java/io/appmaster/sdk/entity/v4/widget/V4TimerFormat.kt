package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4TimerFormat(val jsonName: String, val pattern: String) {
    @SerialName("1") HH_MM_SS("1", "HH:mm:ss"),
    @SerialName("2") MM_SS("2", "mm:ss"),
    @SerialName("3") SS("3", "ss");

    override fun toString(): String = jsonName
}
