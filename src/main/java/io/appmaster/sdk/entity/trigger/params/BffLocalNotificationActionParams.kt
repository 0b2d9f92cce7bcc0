/*
 * Holds a local-notification action's parameters decoded from JSON by kotlinx.serialization; each
 * key may be missing or null, and the public properties read every field as a non-null string.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffLocalNotificationActionParams(
    @SerialName("title") private val _title: String? = null,
    @SerialName("text") private val _text: String? = null,
    @SerialName("image") private val _image: String? = null,
    @SerialName("timestamp") private val _timestamp: String? = null,
    @SerialName("notification_id") private val _notificationId: String? = null
) {
    /**
     * A missing or null "title" reads as "", so callers cannot tell an absent value from an empty
     * one; the four getters below follow the same rule.
     */
    val title: String get() = _title.orEmpty()
    val text: String get() = _text.orEmpty()
    val image: String get() = _image.orEmpty()
    val timestamp: String get() = _timestamp.orEmpty()
    val notificationId: String get() = _notificationId.orEmpty()
}
