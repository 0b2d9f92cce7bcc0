package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user of an app's own backend, as its login response carries it. Fields are null when
 * absent.
 */
@Serializable
data class BffUser(
    @SerialName("id") val id: Int? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("login") val login: String? = null,
)
