/*
 * Carries an app id, a demo API URL and a mutable auth token parsed from JSON, with empty-string
 * defaults when a key is absent.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffServerRequestData(
    @SerialName("app_id")val appId: String = "",
    @SerialName("demo_app_api_url")val demoAppApiUrl: String = "",
    @SerialName("auth_token")var authToken: String = "",
) {

    fun toMqtt(): String {
        return demoAppApiUrl.replace("https", "wss").replace("http", "ws")
    }

    /**
     * Returns the same conversion as toMqtt.
     */
    fun toWss(): String {
        return demoAppApiUrl.replace("https", "wss").replace("http", "ws")
    }
}
