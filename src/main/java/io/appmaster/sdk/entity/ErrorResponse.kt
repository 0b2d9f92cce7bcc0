/*
 * Serializable error payload; each string field defaults to empty when absent from the input.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val error: String = "",
    val message: String = "",
    val status: String = ""
)
