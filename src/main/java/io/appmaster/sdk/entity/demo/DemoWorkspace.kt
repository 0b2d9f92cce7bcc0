package io.appmaster.sdk.entity.demo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing or null JSON fields read as 0 or an empty string.
 */
@Serializable
data class DemoWorkspace(
    @SerialName("id")
    private val _id: Int? = null,
    @SerialName("name")
    private val _name: String? = null,
    @SerialName("company_logo_file_id")
    private val _companyLogoFileId: String? = null,
) {
    val id: Int
        get() = _id ?: 0
    val name: String
        get() = _name ?: ""
    val companyLogoFileId: String
        get() = _companyLogoFileId ?: ""
}
