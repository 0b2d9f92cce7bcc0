/*
 * Decodes the address and theme query settings of an email-composing action, with a default when
 * either key is missing.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffComposeEmailQueryParams(
    @SerialName("email_address")
    private val _emailAddress: BffQueryParams? = null,
    @SerialName("email_theme")
    private val _emailTheme: BffQueryParams? = null
) {
    val emailAddress: BffQueryParams
        get() = _emailAddress ?: BffQueryParams()

    val emailTheme: BffQueryParams
        get() = _emailTheme ?: BffQueryParams()
}
