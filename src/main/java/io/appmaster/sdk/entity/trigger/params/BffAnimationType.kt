/*
 * Lists the animation choices some actions accept, each encoded by its @SerialName and printed by
 * toString as the same text.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Animation types for use in some actions
 */

@Serializable
public enum class BffAnimationType (public val animationName: String) {
    @SerialName("auto")
    AUTO("auto"),
    @SerialName("no")
    NO("no");

    override fun toString(): String = animationName
}
