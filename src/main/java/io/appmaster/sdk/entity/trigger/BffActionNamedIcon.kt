/*
 * Lists the named icons an action may show. Each constant's @SerialName is its encoded form for
 * kotlinx.serialization, and the constructor string repeats it, so both copies must change
 * together.
 */
package io.appmaster.sdk.entity.trigger

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * System icons names set.
 */

@Serializable
public enum class BffActionNamedIcon(public val iconName: String) {
    @SerialName("icon_pinned")
    PINNED("icon_pinned"),

    @SerialName("icon_circle")
    CIRCLE("icon_circle"),

    @SerialName("icon_fork_and_spoon")
    FORK_AND_SPOON("icon_fork_and_spoon"),

    @SerialName("icon_next")
    NEXT("icon_next"),

    @SerialName("icon_location")
    LOCATION("icon_location"),

    @SerialName("icon_geo")
    GEO("icon_geo"),

    @SerialName("icon_settings")
    SETTINGS("icon_settings"),

    @SerialName("icon_calendar")
    CALENDAR("icon_calendar"),

    /**
     * Decoding matches the text icon_user_group, not the constant name USERS_GROUP.
     */
    @SerialName("icon_user_group")
    USERS_GROUP("icon_user_group"),

    @SerialName("icon_down")
    DOWN("icon_down"),

    @SerialName("download")
    DOWNLOAD("download");

    override fun toString(): String = iconName
}
