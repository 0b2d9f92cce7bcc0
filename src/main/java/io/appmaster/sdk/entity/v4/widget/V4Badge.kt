/*
 * Models a serializable badge widget whose settings are kept in nullable backing fields, so a
 * value missing from the input can be told apart from one that was set. The public properties read
 * those fields and fall back to fixed defaults when unset. merge overwrites this badge with every
 * field the other badge has set, while mergeIfNull fills only the fields still unset here; both
 * then pass the same widget on to the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Badge(
        @SerialName("type")
        private var _type: V4BadgeType? = null,
        @SerialName("mode")
        private var _mode: V4BadgeMode? = null,
        @SerialName("color")
        private var _color: String? = null,
        @SerialName("text")
        private var _text: String? = null,
        @SerialName("icon")
        private var _icon: String? = null,
        @SerialName("badge_radius")
        private var _badgeRadius: List<Int?>? = null,
        @SerialName("size")
        private var _size: Int? = null ): V4BaseWidget() {

    var type: V4BadgeType
        get() = _type ?: V4BadgeType.SINGLE
        set(value) {
            _type = value
        }

    var mode: V4BadgeMode
        get() = _mode ?: V4BadgeMode.TEXT
        set(value) {
            _mode = value
        }

    var color: String
        get() = _color ?: "#FF404A"
        set(value) {
            _color = value
        }

    var text: String
        get() = _text ?: "New"
        set(value) {
            _text = value
        }

    var icon: String
        get() = _icon ?: ""
        set(value) {
            _icon = value
        }

    // Missing corner values count as 0; an unset list means 8 on every corner.
    var badgeRadius: List<Int>
        get() = _badgeRadius?.map { it ?: 0 } ?: listOf(8, 8, 8, 8)
        set(value) {
            _badgeRadius = value
        }

    var size: Int
        get() = _size ?: 16
        set(value) {
            _size = value
        }

    /**
     * The cast throws ClassCastException for any widget that is not a V4Badge. Data class equality
     * compares the raw backing fields, so a badge with _color unset is not equal to one with
     * _color "#FF404A", even though both read color as "#FF404A".
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4Badge) == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val badge = widget as V4Badge
        // Checks are made on the backing fields because the getters never return null, so they
        // cannot show whether the other badge set a value.
        if (badge._type != null) type = badge.type
        if (badge._mode != null) mode = badge.mode
        if (badge._color != null) color = badge.color
        if (badge._text != null) text = badge.text
        if (badge._icon != null) icon = badge.icon
        // The getter turns null corners into 0, so [4, null, 4, null] is copied as [4, 0, 4, 0].
        if (badge._badgeRadius != null) badgeRadius = badge.badgeRadius
        if (badge._size != null) size = badge.size
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val badge = widget as V4Badge
        if (_type == null && badge._type != null) type = badge.type
        if (_mode == null && badge._mode != null) mode = badge.mode
        if (_color == null && badge._color != null) color = badge.color
        if (_text == null && badge._text != null) text = badge.text
        if (_icon == null && badge._icon != null) icon = badge.icon
        if (_badgeRadius == null && badge._badgeRadius != null) badgeRadius = badge.badgeRadius
        if (_size == null && badge._size != null) size = badge.size
        return super.mergeIfNull(widget)
    }


    /**
     * Prints the raw backing values, so an unset field shows as null, not as its default.
     */
    override fun toString() = "V4Badge(_type=$_type, _mode=$_mode, _color=$_color, _text=$_text, _icon=$_icon, _badgeRadius=$_badgeRadius, _size=$_size)"


}
