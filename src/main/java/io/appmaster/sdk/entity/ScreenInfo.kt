/*
 * Serializable screen descriptor with a hash and type, both required.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.Serializable

@Serializable
data class ScreenInfo(
    val hash: String,
    val type: String,
)
