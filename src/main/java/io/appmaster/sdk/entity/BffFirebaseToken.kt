/*
 * Serializable record carrying an auth token, domain, key and nullable push token data; two fields
 * use snake_case serialized names.
 */
package io.appmaster.sdk.entity

import io.appmaster.sdk.entity.data.BffPushToken
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffFirebaseToken(
    @SerialName("auth_token")
    val authToken: String,
    var domain: String,
    val key: String,
    @SerialName("push_token_data")
    var pushTokenData: BffPushToken?
)
