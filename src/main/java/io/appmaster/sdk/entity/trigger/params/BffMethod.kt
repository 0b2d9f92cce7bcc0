/*
 * Lists four HTTP verbs whose uppercase SerialName and jsonName are identical, so toString gives
 * back the exact text used in JSON.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffMethod(val jsonName: String) {
    @SerialName("GET") GET("GET"),
    @SerialName("POST") POST("POST"),
    @SerialName("PUT") PUT("PUT"),
    @SerialName("DELETE") DELETE("DELETE");

    override fun toString(): String = jsonName
}
