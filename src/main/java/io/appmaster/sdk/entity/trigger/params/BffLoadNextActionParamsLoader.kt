/*
 * Loader modes for a load-next action, decoded by @SerialName from "old_data" or "empty".
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffLoadNextActionParamsLoader {
    @SerialName("old_data")
    OLD_DATA,

    @SerialName("empty")
    EMPTY
}
