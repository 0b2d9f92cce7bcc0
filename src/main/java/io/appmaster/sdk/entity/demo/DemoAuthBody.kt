/*
 * Serializable login and password body with an optional token stored under the JSON key JWT.
 */
package io.appmaster.sdk.entity.demo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DemoAuthBody(
    val login: String = "",
    val password: String = "",
    @SerialName("JWT")
    val jwt: String? = null
)
