/*
 * Serializable record of five fields; none has a default, so decoding requires all five.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.Serializable

@Serializable
data class JwtData(
    val iat: Long,
    val jti: String,
    val kid: String,
    val plh: String,
    val rto: String,
)
