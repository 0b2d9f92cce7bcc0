/*
 * Modes for a custom style, merge, replace or no, serialized under their lowercase names.
 */
package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffCustomStyle(private val label: String) {
    @SerialName("merge")
    MERGE("merge"),

    @SerialName("replace")
    REPLACE("replace"),

    @SerialName("no")
    NO("no");

    /**
     * The label equals the serial name, so NO.toString() gives no, the same text the JSON uses.
     */
    override fun toString(): String {
        return label
    }
}
