/*
 * Pie chart display flags for labels and legend, serialized and printed by their snake_case wire
 * names.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffPieChartDisplayOptions(val wireName: String) {
    @SerialName("show_labels") SHOW_LABELS("show_labels"),
    @SerialName("show_legend") SHOW_LEGEND("show_legend");

    override fun toString() = wireName
}
