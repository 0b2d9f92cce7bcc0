/*
 * Describes an icon widget whose nullable backing fields record only the values actually present
 * in serialized data, while the public properties read those fields with defaults. merge
 * overwrites this icon with every field the other icon explicitly sets, and mergeIfNull fills only
 * fields still unset here; both then continue through the base widget's version.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Icon(
    @SerialName("name") private var _name: String? = null,
    @SerialName("color") private var _color: String? = null,
    @SerialName("size") private var _size: Int? = null,
    @SerialName("rotate") private var _rotate: Float? = null
) : V4BaseWidget() {
    // Non-null views over the serialized values, falling back to defaults when unset
    var name: String
        get() = _name ?: "fa-solid fa-star fa-fw"
        set(value) {
            _name = value
        }
    var color: String
        get() = _color ?: "#000000"
        set(value) {
            _color = value
        }
    var size: Int
        get() = _size ?: 16
        set(value) {
            _size = value
        }
    var rotate: Float
        get() = _rotate ?: 0f
        set(value) {
            _rotate = value
        }

    /**
     * The cast throws ClassCastException for any non-icon widget, and data-class equality compares
     * the four backing fields.
     */
    override fun isEqual(widget: V4BaseWidget) = (widget as V4Icon) == this && super.isEqual(widget)

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val icon = widget as V4Icon
        // Checks the backing field rather than the getter, so the other icon's defaults never
        // overwrite; a source with _size null leaves this size unchanged.
        if (icon._name != null) name = icon.name
        if (icon._color != null) color = icon.color
        if (icon._size != null) size = icon.size
        if (icon._rotate != null) rotate = icon.rotate

        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val icon = widget as V4Icon
        // Keeps explicit values here: an icon with _color "#ff0000" stays red even if the source
        // sets another color.
        if (_name == null && icon._name != null) name = icon.name
        if (_color == null && icon._color != null) color = icon.color
        if (_size == null && icon._size != null) size = icon.size
        if (_rotate == null && icon._rotate != null) rotate = icon.rotate

        return super.mergeIfNull(widget)
    }
}
