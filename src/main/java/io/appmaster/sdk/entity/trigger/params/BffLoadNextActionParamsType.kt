/*
 * Load-next modes decoded from "append" or "replace"; there is no jsonName, so toString gives the
 * constant name.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffLoadNextActionParamsType {
    @SerialName("append")
    APPEND,

    @SerialName("replace")
    REPLACE
}
