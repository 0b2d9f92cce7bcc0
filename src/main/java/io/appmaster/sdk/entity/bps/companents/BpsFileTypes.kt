/*
 * Lists file types that are serialized as numeric strings; toString returns that same string, so
 * printed and JSON forms agree.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsFileTypes(val jsonName: String) {
    @SerialName("-1")
    DEFAULT("-1"),

    @SerialName("1")
    IMAGE("1"),

    @SerialName("2")
    VIDEO("2"),

    @SerialName("3")
    OTHER("3");

    override fun toString(): String {
        return jsonName
    }
}
