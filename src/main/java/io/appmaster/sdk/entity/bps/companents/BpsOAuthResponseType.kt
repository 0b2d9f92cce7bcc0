/*
 * Serializable OAuth response type whose JSON value and toString() are the same digit string.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsOAuthResponseType(val jsonName: String) {
    @SerialName("1") CODE("1"),
    @SerialName("2") TOKEN("2");

    override fun toString(): String {
        return jsonName
    }
}
