/*
 * Legend layout directions, each written to and read from JSON as its lowercase @SerialName
 * string.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffLegendDirection(val wireName: String) {
    @SerialName("default") DEFAULT("default"),
    @SerialName("column") COLUMN("column"),
    @SerialName("row") ROW("row");

    /**
     * Printing a constant gives the same string used in JSON.
     */
    override fun toString() = wireName
}
