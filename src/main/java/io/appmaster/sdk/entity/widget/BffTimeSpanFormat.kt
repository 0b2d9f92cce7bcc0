/*
 * Time span units serialized as short unit letters, from days down to milliseconds.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffTimeSpanFormat(val wireName: String) {
    @SerialName("d") DAYS("d"),
    @SerialName("h") HOURS("h"),
    @SerialName("m") MINUTES("m"),
    @SerialName("s") SECONDS("s"),
    @SerialName("ms") MILLISECONDS("ms");

    override fun toString() = wireName

    companion object {
        /**
         * Returns a new list, ordered from largest to smallest unit; a new constant must also be
         * added here by hand.
         */
        fun all() = listOf(DAYS, HOURS, MINUTES, SECONDS, MILLISECONDS)
    }
}
