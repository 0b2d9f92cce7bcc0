/*
 * Sets whether a circular progress bar is drawn as a full circle or a dashboard; with two
 * constants, isDashboard false means CIRCLE.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffCircleProgressBarLegendDirection(private val apiValue: String) {
    @SerialName("circle")
    CIRCLE("circle"),

    @SerialName("dashboard")
    DASHBOARD("dashboard");

    public val isDashboard: Boolean get() = this == DASHBOARD

    override fun toString(): String = apiValue
}
