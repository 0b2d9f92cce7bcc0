/*
 * Line chart display feature flags, each serialized under its snake_case name; toString returns
 * that same name, so logged values match the JSON.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffLineChartDisplayOptions(val wireName: String) {
    @SerialName("show_chart_area") SHOW_CHART_AREA("show_chart_area"),
    @SerialName("show_legend") SHOW_LEGEND("show_legend"),
    @SerialName("show_points") SHOW_POINTS("show_points"),
    @SerialName("show_x_label") SHOW_X_LABEL("show_x_label"),
    @SerialName("show_y_label") SHOW_Y_LABEL("show_y_label"),
    @SerialName("smooth_lines") SMOOTH_LINES("smooth_lines");

    override fun toString() = wireName
}
