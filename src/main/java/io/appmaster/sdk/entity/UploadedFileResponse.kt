/*
 * Serializable id and status strings; missing fields decode as empty strings.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.Serializable

@Serializable
data class UploadedFileResponse(
    val id: String = "",
    val status: String = "",
)
