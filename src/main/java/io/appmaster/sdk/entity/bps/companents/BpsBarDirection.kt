/*
 * Ties each chart bar direction to its JSON code, which is used for serialization and toString,
 * and converts it to the matching BffChartDirection.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffChartDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsBarDirection(val jsonName: String) {

    @SerialName("-1") DEFAULT("-1"),
    @SerialName("1") HORIZONTAL("1"),
    @SerialName("2") VERTICAL("2");

    /**
     * Each constant maps to the same-named BffChartDirection, and the exhaustive when makes any
     * new constant need a mapping here.
     */
    fun toBffBarDirection(): BffChartDirection {
        return when (this) {
            DEFAULT -> BffChartDirection.DEFAULT
            HORIZONTAL -> BffChartDirection.HORIZONTAL
            VERTICAL -> BffChartDirection.VERTICAL
        }
    }

    override fun toString(): String = jsonName
}
