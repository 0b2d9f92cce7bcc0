package io.appmaster.sdk.entity.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffSchedulerRunMode(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("2") FOREGROUND_ONLY("2"),
    @SerialName("3") BACKGROUND_ONLY("3");

    override fun toString(): String = jsonName

    fun isForegroundOnly(): Boolean = this == FOREGROUND_ONLY
    fun isBackgroundOnly(): Boolean = this == BACKGROUND_ONLY
}
