/*
 * Widget display states serialized under lowercase names; with no toString override, toString
 * still yields the uppercase constant name, such as VISIBLE.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffWidgetDisplay {
    @SerialName("visible")
    VISIBLE,

    @SerialName("hidden")
    HIDDEN,

    @SerialName("gone")
    GONE,
}
