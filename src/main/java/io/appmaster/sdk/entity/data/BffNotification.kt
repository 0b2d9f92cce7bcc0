/*
 * Decodes notification text fields; each getter turns a missing value into an empty string.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffNotification(
    @SerialName("title") private val _title: String? = null,
    @SerialName("subtitle") private val _subtitle: String? = null,
    @SerialName("body") private val _body: String? = null,
) {
    val title: String get() = _title ?: ""
    val subtitle: String get() = _subtitle ?: ""
    val body: String get() = _body ?: ""

    /**
     * Uses the raw fields because the getters hide absence; true if any one was sent, even an
     * empty one.
     */
    fun isValid(): Boolean = (_title != null || _subtitle != null || _body != null)
}
