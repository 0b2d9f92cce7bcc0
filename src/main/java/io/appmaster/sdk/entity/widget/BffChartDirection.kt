/*
 * Chart direction is serialized by @SerialName, and toBpsBarDirection maps each constant to the
 * same-named BpsBarDirection.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsBarDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffChartDirection(private val apiValue: String) {
    @SerialName("default")
    DEFAULT("default"),

    /**
     * The wire value names an axis, not an orientation: HORIZONTAL serializes as "y" and VERTICAL
     * as "x".
     */
    @SerialName("y")
    HORIZONTAL("y"),

    @SerialName("x")
    VERTICAL("x");

    /**
     * The when has no else branch, so a new constant fails compilation until it gets a mapping
     * here.
     */
    public fun toBpsBarDirection(): BpsBarDirection = when (this) {
        DEFAULT -> BpsBarDirection.DEFAULT
        HORIZONTAL -> BpsBarDirection.HORIZONTAL
        VERTICAL -> BpsBarDirection.VERTICAL
    }

    override fun toString(): String = apiValue
}
