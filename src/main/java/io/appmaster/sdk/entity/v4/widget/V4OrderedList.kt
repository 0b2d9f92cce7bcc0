/*
 * Describes an ordered-list widget whose thirteen settings are each held as a nullable serialized
 * field behind a non-null property that falls back to a built-in default. A null field means "not
 * set": the getter supplies the default without storing it, so the field stays null until a setter
 * runs. merge copies every setting the other list has set, overriding this one's, and mergeIfNull
 * copies only settings this list lacks. Both pass the same widget on to the base class afterwards.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data-class equality and copy cover only these constructor fields, so two lists that differ in
 * unset versus explicitly default values (null versus 1 for startFrom) are not equal.
 */
@Serializable
data class V4OrderedList(
    @SerialName("text")
    private var _text: String? = null,
    @SerialName("style")
    private var _style: V4OrderedListStyle? = null,
    @SerialName("number_format")
    private var _numberFormat: V4OrderedListNumberFormat? = null,
    @SerialName("start_from")
    private var _startFrom: Int? = null,
    @SerialName("inner_padding")
    private var _innerPadding: Int? = null,
    @SerialName("number_color")
    private var _numberColor: String? = null,
    @SerialName("item_padding")
    private var _itemPadding: Int? = null,
    @SerialName("item_gap")
    private var _itemGap: Int? = null,
    @SerialName("icon")
    private var _icon: String? = null,
    @SerialName("icon_size")
    private var _iconSize: Int? = null,
    @SerialName("icon_rotate")
    private var _iconRotate: Int? = null,
    @SerialName("icon_color")
    private var _iconColor: String? = null,
    @SerialName("icon_indent")
    private var _iconIndent: Int? = null
) : V4BaseWidget() {
    /**
     * The default text marks each item with leading asterisks, one or two here, giving a
     * second-level item under the first.
     */
    var text: String
        get() = _text ?: "* List Item 1\n** List Item 1.2\n* List Item 2\n* List Item 3"
        set(value) {
            _text = value
        }

    var style: V4OrderedListStyle
        get() = _style ?: V4OrderedListStyle.NUMBERED
        set(value) {
            _style = value
        }

    var numberFormat: V4OrderedListNumberFormat
        get() = _numberFormat ?: V4OrderedListNumberFormat.NUMERIC
        set(value) {
            _numberFormat = value
        }

    var startFrom: Int
        get() = _startFrom ?: 1
        set(value) {
            _startFrom = value
        }

    var innerPadding: Int
        get() = _innerPadding ?: 10
        set(value) {
            _innerPadding = value
        }

    var numberColor: String
        get() = _numberColor ?: "#000000D9"
        set(value) {
            _numberColor = value
        }

    var itemPadding: Int
        get() = _itemPadding ?: 24
        set(value) {
            _itemPadding = value
        }

    var itemGap: Int
        get() = _itemGap ?: 4
        set(value) {
            _itemGap = value
        }

    var icon: String
        get() = _icon ?: "fa-solid fa-check fa-fw"
        set(value) {
            _icon = value
        }

    var iconSize: Int
        get() = _iconSize ?: 14
        set(value) {
            _iconSize = value
        }

    var iconRotate: Int
        get() = _iconRotate ?: 0
        set(value) {
            _iconRotate = value
        }

    var iconColor: String
        get() = _iconColor ?: "#000000D9"
        set(value) {
            _iconColor = value
        }

    var iconIndent: Int
        get() = _iconIndent ?: 8
        set(value) {
            _iconIndent = value
        }

    /**
     * The cast throws ClassCastException for any other widget type. Data-class equals compares
     * only the fields declared here, so super.isEqual is what checks the base widget's state.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4OrderedList) == this && super.isEqual(widget)
    }

    /**
     * Only fields the other list has explicitly set are copied; its defaults are never applied.
     * Example: other has start_from 5 and nothing else, this has start_from 3 and style set;
     * afterwards start_from is 5 and style is unchanged. Each copy goes through the setter, so the
     * field here becomes non-null. The cast throws for a non-list widget.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val list = widget as V4OrderedList
        list._text?.let { text = list.text }
        list._style?.let { style = list.style }
        list._numberFormat?.let { numberFormat = list.numberFormat }
        list._startFrom?.let { startFrom = list.startFrom }
        list._innerPadding?.let { innerPadding = list.innerPadding }
        list._numberColor?.let { numberColor = list.numberColor }
        list._itemPadding?.let { itemPadding = list.itemPadding }
        list._itemGap?.let { itemGap = list.itemGap }
        list._icon?.let { icon = list.icon }
        list._iconSize?.let { iconSize = list.iconSize }
        list._iconRotate?.let { iconRotate = list.iconRotate }
        list._iconColor?.let { iconColor = list.iconColor }
        list._iconIndent?.let { iconIndent = list.iconIndent }
        return super.merge(widget)
    }

    /**
     * A value is copied only when this field is null and the other's is not, so settings already
     * present here always win. Example: this has icon_size 20, other has icon_size 10 and item_gap
     * 6; the result keeps 20 and gains item_gap 6.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val it = widget as V4OrderedList
        if (_text == null && it._text != null) text = it.text
        if (_style == null && it._style != null) style = it.style
        if (_numberFormat == null && it._numberFormat != null) numberFormat = it.numberFormat
        if (_startFrom == null && it._startFrom != null) startFrom = it.startFrom
        if (_innerPadding == null && it._innerPadding != null) innerPadding = it.innerPadding
        if (_numberColor == null && it._numberColor != null) numberColor = it.numberColor
        if (_itemPadding == null && it._itemPadding != null) itemPadding = it.itemPadding
        if (_itemGap == null && it._itemGap != null) itemGap = it.itemGap
        if (_icon == null && it._icon != null) icon = it.icon
        if (_iconSize == null && it._iconSize != null) iconSize = it.iconSize
        if (_iconRotate == null && it._iconRotate != null) iconRotate = it.iconRotate
        if (_iconColor == null && it._iconColor != null) iconColor = it.iconColor
        if (_iconIndent == null && it._iconIndent != null) iconIndent = it.iconIndent
        // Base-class fields are filled with the same rule by the parent, which also supplies the
        // returned widget.
        return super.mergeIfNull(widget)
    }
}
