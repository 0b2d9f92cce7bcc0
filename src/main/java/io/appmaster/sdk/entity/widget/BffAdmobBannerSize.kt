/*
 * Banner sizes are read and written by kotlinx.serialization under their @SerialName strings, and
 * toString returns the same string, so MEDIUM_RECT prints as "medium_rect".
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffAdmobBannerSize(private val apiValue: String) {
    @SerialName("small")
    SMALL("small"),

    @SerialName("large")
    LARGE("large"),

    @SerialName("medium_rect")
    MEDIUM_RECT("medium_rect");

    override fun toString(): String = apiValue
}
