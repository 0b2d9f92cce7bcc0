/*
 * Maps a serialized tab description onto two widget models, a bottom-navigation item and a tab,
 * with the same defaults for both. A missing id, label or icon stays null, while a missing enabled
 * or visible flag becomes true. The font is read but neither conversion passes it on.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffBottomNavItem
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffTab
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsTab(
    @SerialName("id")
    private val _id: String? = null,
    @SerialName("label")
    private val _label: String? = null,
    @SerialName("enabled")
    private val _enabled: Boolean? = null,
    @SerialName("visible")
    private val _visible: Boolean? = null,
    @SerialName("icon")
    private val _icon: BffIcon? = null,
    @SerialName("font")
    private val _font: BpsFont? = null,
) {
    val id: String?
        get() = _id

    val label: String?
        get() = _label

    // A tab is enabled and visible unless the server says otherwise.
    val enabled: Boolean
        get() = _enabled ?: true

    val visible: Boolean
        get() = _visible ?: true

    val icon: BffIcon?
        get() = _icon

    val font: BpsFont?
        get() = _font

    /**
     * Each call stamps the current time in milliseconds, so two calls on the same BpsTab give
     * items with different _timestapm values.
     */
    fun toBffBottomNavItem(): BffBottomNavItem {
        return BffBottomNavItem(
            _icon = icon,
            _title = label,
            _visible = visible,
            _enabled = enabled,
            _id = id,
            _timestapm = System.currentTimeMillis()
        )
    }

    /**
     * Matches toBffBottomNavItem except that the label goes to _text instead of _title.
     */
    fun toBffTab(): BffTab {
        return BffTab(
            _icon = icon,
            _text = label,
            _visible = visible,
            _enabled = enabled,
            _id = id,
            _timestapm = System.currentTimeMillis()
        )
    }
}
