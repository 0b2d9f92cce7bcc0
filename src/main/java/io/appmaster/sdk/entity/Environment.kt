package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A deployment environment of an app. appServer is the hosting kind (2..6 name known hosts).
 * Missing or null JSON fields read as 0 or an empty string.
 */
@Serializable
data class Environment(
    @SerialName("id")
    private val _id: Int? = null,
    @SerialName("name")
    private val _name: String? = null,
    @SerialName("demo_app_api_url")
    private val _demoAppApiUrl: String? = null,
    @SerialName("app_server")
    private val _appServer: Int? = null,
    @SerialName("build_version")
    private val _buildVersion: Int? = null,
    @SerialName("build_date")
    private val _buildDate: String? = null,
) {
    val id: Int
        get() = _id ?: 0
    val name: String
        get() = _name ?: ""
    val demoAppApiUrl: String
        get() = _demoAppApiUrl ?: ""
    val appServer: Int
        get() = _appServer ?: 0
    val buildVersion: Int
        get() = _buildVersion ?: 0
    val buildDate: String
        get() = _buildDate ?: ""
}
