/*
 * Enumerates endpoint keys, each serialized under a lowercase name.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffEndpointsKey {
    @SerialName("logout")
    LOGOUT;

    /**
     * Returns the same lowercase text as the SerialName, so string output matches the serialized
     * form.
     */
    override fun toString(): String {
        return when (this) {
            LOGOUT -> "logout"
        }
    }
}
