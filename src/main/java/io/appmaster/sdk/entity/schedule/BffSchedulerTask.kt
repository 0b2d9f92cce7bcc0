package io.appmaster.sdk.entity.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The public view of a scheduler that the scheduler blocks return.
 */
@Serializable
data class BffSchedulerTask(
    @SerialName("id") val id: Int,
    @SerialName("name") val name: String,
    @SerialName("enabled") val enabled: Boolean,
    @SerialName("last_run") val lastRun: String?,
)
