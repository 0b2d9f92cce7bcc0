/*
 * Serializable push token record in which only pushToken, serialized as push_token, has no default
 * and must be supplied.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffPushToken(
    var id: Int? = null,

    @SerialName("push_token")
    val pushToken: String,

    val build: String = "",
    val os: String = ""
)
