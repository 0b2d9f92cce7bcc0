/*
 * Lists the property kinds that a serialized payload can name. Each constant carries the same
 * lowercase, hyphenated string in its SerialName and in label, so decoding and toString agree.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffPropertyType (val label: String) {
    @SerialName("plain")
    PLAIN("plain"),

    @SerialName("value")
    VALUE("value"),

    @SerialName("web-image")
    WEB_IMAGE("web-image"),

    @SerialName("image")
    IMAGE("image"),

    @SerialName("date")
    DATE("date"),

    @SerialName("rating")
    RATING("rating"),

    @SerialName("workload")
    WORKLOAD("workload"),

    @SerialName("list")
    LIST("list"),

    @SerialName("geo-pin")
    GEO_PIN("geo-pin"),

    @SerialName("tab")
    TAB("tab"),

    @SerialName("bottom-nav")
    BOTTOM_NAV("bottom-nav"),

    @SerialName("accordion")
    ACCORDION("accordion");

    /**
     * Returns label, so string templates print the wire form, such as "web-image" for WEB_IMAGE.
     */
    override fun toString(): String {
        return label
    }
}
