package io.appmaster.sdk.entity.demo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in platform user. Missing or null JSON fields read as 0 or an empty string. token
 * and cookie are filled in by the interactor from the request and the response headers.
 */
@Serializable
data class DemoUser(
    @SerialName("id")
    private val _id: Int? = null,
    @SerialName("first_name")
    private val _firstName: String? = null,
    @SerialName("last_name")
    private val _lastName: String? = null,
    @SerialName("email")
    private val _email: String? = null,
    @SerialName("company_id")
    private val _companyId: Int? = null,
    @SerialName("company_name")
    private val _companyName: String? = null,
    @SerialName("token")
    var token: String = "",
    @SerialName("cookie")
    var cookie: String = "",
) {
    val id: Int
        get() = _id ?: 0
    val firstName: String
        get() = _firstName ?: ""
    val lastName: String
        get() = _lastName ?: ""
    val email: String
        get() = _email ?: ""
    val companyId: Int
        get() = _companyId ?: 0
    val companyName: String
        get() = _companyName ?: ""
}
