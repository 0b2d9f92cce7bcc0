package io.appmaster.sdk.entity.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When a scheduler runs: DEFAULT both in the foreground and the background.
 */
@Serializable
enum class BffSchedulerRunMode(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") FOREGROUND_ONLY("1"),
    @SerialName("2") BACKGROUND_ONLY("2");

    override fun toString(): String = jsonName

    fun isForegroundOnly() = this == FOREGROUND_ONLY
    fun isBackgroundOnly() = this == BACKGROUND_ONLY
}
