/*
 * A serializable toggle-icon widget keeps each value in a nullable backing field, so a key missing
 * from the JSON stays distinct from a value that was set, while the public properties return
 * defaults. merge copies only the fields the other widget set, and mergeIfNull fills only the
 * fields still unset here; both then hand over to the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4IconInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4ToggleIcon(
    @SerialName("icon_off") private var _iconOff: V4IconInfo? = null,
    @SerialName("icon_on")  private var _iconOn: V4IconInfo? = null,
    @SerialName("checked") private var _checked: Boolean? = null,
    @SerialName("size") private var _size: Int? = null,
) : V4BaseWidget() {
    /**
     * The getter returns 24 while no size is set, and the setter stores the value, so it counts as
     * set when merging.
     */
    var size: Int
        get() = _size ?: 24
        set(value) {
            _size = value
        }
    var checked: Boolean
        get() = _checked ?: false
        set(value) {
            _checked = value
        }
    var iconOff: V4IconInfo
        get() = _iconOff ?: V4IconInfo("fa-solid fa-heart fa-fw", "#B8B8B8")
        set(value) {
            _iconOff = value
        }
    var iconOn: V4IconInfo
        get() = _iconOn ?: V4IconInfo("fa-solid fa-heart fa-fw", "#FC0048")
        set(value) {
            _iconOn = value
        }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // The cast throws ClassCastException for any other widget type.
        val icon = widget as V4ToggleIcon
        if (icon._iconOff != null) iconOff = icon.iconOff
        if (icon._iconOn != null) iconOn = icon.iconOn
        if (icon._size != null) size = icon.size
        if (icon._checked != null) checked = icon.checked
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val icon = widget as V4ToggleIcon
        // Example: if this size is null and the other's is 32, size becomes 32; if this size is
        // already 16, it stays 16.
        if (_iconOff == null && icon._iconOff != null) iconOff = icon.iconOff
        if (_iconOn == null && icon._iconOn != null) iconOn = icon.iconOn
        if (_size == null && icon._size != null) size = icon.size
        if (_checked == null && icon._checked != null) checked = icon.checked
        return super.mergeIfNull(widget)
    }

    /**
     * The generated data-class equality covers only the four constructor fields, so super.isEqual
     * checks the base-class state.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean =
        (widget as V4ToggleIcon) == this && super.isEqual(widget)

}
