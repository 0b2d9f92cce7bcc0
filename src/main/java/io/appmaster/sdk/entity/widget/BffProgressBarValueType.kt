/*
 * How a progress bar shows its value, with boolean shorthands for the checks used on it.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffProgressBarValueType(val wireName: String) {
    @SerialName("value") VALUE("value"),
    @SerialName("percentage") PERCENTAGE("percentage"),
    @SerialName("none") NONE("none");

    val isNone: Boolean get() = this == NONE

    /**
     * True for VALUE and PERCENTAGE alike; isPercentage tells those two apart.
     */
    val isNotNone: Boolean get() = !isNone

    val isPercentage: Boolean get() = this == PERCENTAGE

    override fun toString() = wireName
}
