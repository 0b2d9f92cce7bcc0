package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds the identifiers of an app's screens.
 *
 * @property id Returns [_id] or empty.
 * @property appId Returns [_appId] or empty.
 *
 * @constructor
 * Creates an instance.
 *
 * @param _id The identifier.
 * @param _appId The application identifier.
 */
@Serializable
data class AppScreens(
    @SerialName("id") private val _id: String? = null,
    @SerialName("app_id") private val _appId: String? = null,
) {

    /**
     * Absent or null JSON fields both read as an empty string, so callers never get null.
     */
    val id: String
        get() = _id.orEmpty()

    val appId: String
        get() = _appId.orEmpty()

    /**
     * Prints the raw backing fields, so a missing value shows as null rather than empty.
     */
    override fun toString(): String {
        return "AppScreens(_id=$_id, _appId=$_appId)"
    }
}
