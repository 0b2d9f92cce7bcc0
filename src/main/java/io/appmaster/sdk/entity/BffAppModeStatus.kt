package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * State of a versioned app's resource update. Serial names as in BffAppModeStatusSerializer.
 */
@Serializable
enum class BffAppModeStatus {
    @SerialName("") NONE,
    @SerialName("update_exists") UPDATE_EXISTS,
    @SerialName("start") START,
    @SerialName("end") END,
    @SerialName("error") ERROR;

    fun isStart() = this == START
    fun isEnd() = this == END
    fun isError() = this == ERROR
}
