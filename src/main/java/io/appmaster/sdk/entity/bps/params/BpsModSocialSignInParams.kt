package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * BPS 소셜 로그인 결과 파라미터
 *
 * @property _success 로그인 성공 여부
 * @property _error 에러 메시지
 * @property _authCode 인증 코드
 */
@Serializable
data class BpsModSocialSignInParams(
    @SerialName("success")
    private val _success: Boolean? = null,

    @SerialName("error")
    private val _error: String? = null,

    @SerialName("auth_code")
    private val _authCode: String? = null
) {
    /**
     * 성공 여부 제공 (null이면 false)
     */
    val success: Boolean get() = _success ?: false

    /**
     * 에러 메시지 제공 (null이면 빈 문자열)
     */
    val error: String get() = _error ?: ""

    /**
     * 인증 코드 제공 (null이면 빈 문자열)
     */
    val authCode: String get() = _authCode ?: ""
}
