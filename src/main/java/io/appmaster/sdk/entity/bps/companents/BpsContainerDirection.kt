/*
 * Holds the two container directions, each serialized as the string in its SerialName, and
 * converts each one to the BffStackDirection of the same name.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffStackDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsContainerDirection(val jsonName: String) {
    @SerialName("1")
    HORIZONTAL("1"),

    @SerialName("2")
    VERTICAL("2");

    fun toBffStackDirection(): BffStackDirection {
        // This when has no else branch, so a new constant will not compile until it is mapped
        // here.
        return when (this) {
            HORIZONTAL -> BffStackDirection.HORIZONTAL
            VERTICAL -> BffStackDirection.VERTICAL
        }
    }

    override fun toString(): String {
        return jsonName
    }
}
