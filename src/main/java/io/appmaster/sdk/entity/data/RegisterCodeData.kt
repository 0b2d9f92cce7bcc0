package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 등록 - 코드
 *
 * @property code 코드
 * @property redirectUri 리다이렉트 URI
 */
@Serializable
data class RegisterCodeData(
  val code: String,
  @SerialName("redirect_uri")
  val redirectUri: String
)
