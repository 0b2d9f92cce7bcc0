/*
 * Lists load-more states, each serialized under its lowercase SerialName.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * toString is not overridden, so it returns the uppercase constant name, unlike the serialized
 * form.
 */
@Serializable
enum class BffLoadMoreState {
    @SerialName("default")
    DEFAULT,
    @SerialName("loading")
    LOADING,
    @SerialName("ready")
    READY,
    @SerialName("end")
    END
}
