/*
 * Reads a project owner's id, first and last name and email from the optional JSON keys id,
 * first_name, last_name and email.
 */
package io.appmaster.sdk.entity.demo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DemoProjectOwner(
    @SerialName("id")
    private val _id: Int? = null,
    @SerialName("first_name")
    private val _firstName: String? = null,
    @SerialName("last_name")
    private val _lastName: String? = null,
    @SerialName("email")
    private val _email: String? = null,
) {
    /**
     * Absent or null fields read as 0 or an empty string, but equals still compares the raw
     * nullable fields behind them.
     */
    val id: Int
        get() = _id ?: 0
    val firstName: String
        get() = _firstName ?: ""
    val lastName: String
        get() = _lastName ?: ""
    val email: String
        get() = _email ?: ""
}
