/*
 * Models a serializable key record, mapping JSON names crv, kid and kty onto readable properties.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties x and y need no SerialName because their JSON names match.
 */
@Serializable
data class KeyData(
    @SerialName("crv") val curve: String,
    @SerialName("kid") val keyId: String,
    @SerialName("kty") val keyType: String,
    val x: String,
    val y: String
)
