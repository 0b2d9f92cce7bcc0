/*
 * A serializable button widget model whose nullable backing fields mirror the JSON keys and stay
 * null when a key is absent. The public properties read those fields with a default substituted
 * for null and write straight back to them, so a set value is serialized. merge and mergeIfNull
 * combine two buttons field by field and then hand off to the base class. Equality and hashing
 * look only at the raw backing fields, never at the defaulted values.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Button(
    @SerialName("label") var _title: String? = null,
    @SerialName("icon") var _icon: V4ButtonIcon? = null,
    @SerialName("content_color") var _contentColor: String? = null,
    @SerialName("appearance") var _appearance: V4ButtonAppearance? = null,
    @SerialName("type") var _type: V4ButtonType? = null,
    @SerialName("size") var _size: V4ButtonSize? = null,
    @SerialName("rounded") var _rounded: V4ButtonShape? = null
) : V4BaseWidget() {
    /**
     * Reading gives an empty string when no label is set, but the backing field stays null until a
     * value is assigned.
     */
    var title: String
        get() = _title ?: ""
        set(value) {
            _title = value
        }

    /**
     * True only for a label that is non-null and not blank, so a label of "  " counts as absent
     * even though title would return it.
     */
    fun isTitleNotNull(): Boolean = _title.isNullOrBlank().not()

    var icon: V4ButtonIcon
        get() = _icon ?: V4ButtonIcon()
        set(value) {
            _icon = value
        }

    var contentColor: String
        get() = _contentColor ?: "#000000"
        set(value) {
            _contentColor = value
        }

    var appearance: V4ButtonAppearance
        get() = _appearance ?: V4ButtonAppearance.FILLED
        set(value) {
            _appearance = value
        }

    var type: V4ButtonType
        get() = _type ?: V4ButtonType.PRIMARY
        set(value) {
            _type = value
        }

    var size: V4ButtonSize
        get() = _size ?: V4ButtonSize.MEDIUM
        set(value) {
            _size = value
        }

    /**
     * An explicit height from the base widget wins; otherwise the size preset supplies the height,
     * so a button with neither reads the MEDIUM height.
     */
    val absHeight: V4Size
        get() = if (isHeightNotNull()) getHeight() else size.height

    var rounded: V4ButtonShape
        get() = _rounded ?: V4ButtonShape.DEFAULT
        set(value) {
            _rounded = value
        }

    // Falls back to the size preset's padding unless padding is set or the preset is ignored
    fun getAbsPadding(ignoreDefault: Boolean = false): List<Int> =
        if (isPaddingNotNull() || ignoreDefault) {
            getPadding()
        } else {
            size.padding
        }

    /**
     * The argument must be a V4Button or the cast throws ClassCastException; both this class's
     * backing fields and the base check must agree.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean =
        (widget as V4Button) == this && super.isEqual(widget)

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // The cast makes the argument's backing fields readable below; a widget of another type
        // throws here before anything changes.
        widget as V4Button
        // Only fields the other button set explicitly overwrite ours, so its defaults never
        // replace a value held here.
        if (widget._icon != null) {
            icon = widget.icon
        }
        if (widget._title != null) {
            title = widget.title
        }
        if (widget._type != null) {
            type = widget.type
        }
        if (widget._appearance != null) {
            appearance = widget.appearance
        }
        if (widget._rounded != null) {
            rounded = widget.rounded
        }
        if (widget._contentColor != null) {
            contentColor = widget.contentColor
        }
        if (widget._size != null) {
            size = widget.size
        }
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        // Fills gaps only: with our _size null and the other's LARGE, size becomes LARGE, while
        // our _type SECONDARY stays even if the other has PRIMARY.
        widget as V4Button
        if (_icon == null && widget._icon != null) {
            icon = widget.icon
        }
        if (_title == null && widget._title != null) {
            title = widget.title
        }
        if (_type == null && widget._type != null) {
            type = widget.type
        }
        if (_appearance == null && widget._appearance != null) {
            appearance = widget.appearance
        }
        if (_rounded == null && widget._rounded != null) {
            rounded = widget.rounded
        }
        if (_contentColor == null && widget._contentColor != null) {
            contentColor = widget.contentColor
        }
        if (_size == null && widget._size != null) {
            size = widget.size
        }
        return super.mergeIfNull(widget)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is V4Button) return false

        // Raw fields are compared, so a button with _type null is unequal to one with _type
        // PRIMARY although both report PRIMARY.
        if (_title != other._title) return false
        if (_icon != other._icon) return false
        if (_contentColor != other._contentColor) return false
        if (_appearance != other._appearance) return false
        if (_type != other._type) return false
        if (_size != other._size) return false
        if (_rounded != other._rounded) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same seven backing fields that equals compares, with null counted as 0 and a
        // multiplier of 31.
        var result = _title?.hashCode() ?: 0
        result = 31 * result + (_icon?.hashCode() ?: 0)
        result = 31 * result + (_contentColor?.hashCode() ?: 0)
        result = 31 * result + (_appearance?.hashCode() ?: 0)
        result = 31 * result + (_type?.hashCode() ?: 0)
        result = 31 * result + (_size?.hashCode() ?: 0)
        result = 31 * result + (_rounded?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "V4Button(_title=$_title, _icon=$_icon, _contentColor=$_contentColor, _appearance=$_appearance, _type=$_type, _size=$_size, _rounded=$_rounded)"
}
