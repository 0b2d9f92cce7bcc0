/*
 * Stack directions from JSON, converted into the two-way BpsContainerDirection used by containers.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsContainerDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffStackDirection(val wireName: String) {
    @SerialName("default") DEFAULT("default"),
    @SerialName("vertical") VERTICAL("vertical"),
    @SerialName("horizontal") HORIZONTAL("horizontal");

    /**
     * DEFAULT and VERTICAL both become VERTICAL; only HORIZONTAL gives a horizontal container.
     */
    fun toBpsStackDirection(): BpsContainerDirection = when (this) {
        HORIZONTAL -> BpsContainerDirection.HORIZONTAL
        else -> BpsContainerDirection.VERTICAL
    }

    override fun toString() = wireName
}
