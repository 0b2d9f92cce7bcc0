/*
 * Holds one serialized app shortcut, whose public getters replace each absent field with a
 * default.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsAppShortcut(
    @SerialName("id") private val _id: Int? = null,
    @SerialName("icon") private val _icon: String? = null,
    @SerialName("label_short") private val _labelShort: String? = null,
    @SerialName("label_long") private val _labelLong: String? = null
) {
    /**
     * A missing id reads as 0, so absence cannot be told apart from a real zero id.
     */
    val id: Int get() = _id ?: 0
    /**
     * Each missing text field reads as an empty string.
     */
    val icon: String get() = _icon ?: ""
    val labelShort: String get() = _labelShort ?: ""
    val labelLong: String get() = _labelLong ?: ""
}
