/*
 * Wraps a single token string as a kotlinx.serialization payload.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.Serializable

@Serializable
data class RegisterTokenData(val token: String)
