/*
 * Bar chart display flags are serialized by their @SerialName strings, and toString prints the
 * same wire value.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffBarChartDisplayOptions(private val apiValue: String) {
    @SerialName("show_legend")
    SHOW_LEGEND("show_legend"),

    @SerialName("show_x_label")
    SHOW_X_LABEL("show_x_label"),

    @SerialName("show_y_label")
    SHOW_Y_LABEL("show_y_label"),

    @SerialName("stacked_bars")
    STACKED_BARS("stacked_bars"),
    /**
     * The semicolon on its own line ends the constant list, so a new option can go above it with a
     * trailing comma.
     */
    ;

    override fun toString(): String = apiValue
}
