/*
 * Reads an app version JSON record with kotlinx.serialization. The raw nullable fields stay
 * private, and the public getters substitute defaults when a key is missing or null.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
data class BffAppVersion(
    @SerialName("version") private val _version: String? = null,
    @SerialName("build_date") private val _buildDate: String? = null,
    @SerialName("config_size") private val _configSize: Int? = null,
    @SerialName("config") private val _config: String? = null,
    @SerialName("static_assets_size") private val _staticAssetsSize: String? = null
) {
    val version: String
        get() = _version ?: ""
    val buildDate: String
        get() = _buildDate ?: ""
    val configSize: Int
        get() = _configSize ?: 0
    val config: String?
        get() = _config
    /**
     * Typed Any: returns the string when one is present, otherwise the Int 0.
     */
    val staticAssetsSize: Any
        get() = _staticAssetsSize ?: 0
}
