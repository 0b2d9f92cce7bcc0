/*
 * Decodes the android_app_key JSON field and exposes it as a non-null string, empty when missing
 * or null.
 */
package io.appmaster.sdk.entity.module.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffModGoogleAdMob(
    @SerialName("android_app_key") private val _androidAppKey: String? = null,
) {
    val androidAppKey: String get() = _androidAppKey ?: ""
}
