/*
 * Holds the style and value settings of a date picker panel widget, each kept in a nullable
 * backing field that is filled either from JSON by kotlinx.serialization under its snake_case key
 * or from an Android Parcel. Public properties read those fields and fall back to fixed defaults,
 * so a null field keeps meaning "not specified" while callers still get a usable value. merge and
 * mergeIfNull combine two panels field by field: the first lets the other panel's non-null fields
 * overwrite, the second only fills gaps. equals, hashCode, toString and copy all work on the raw
 * nullable fields rather than on the defaulted properties. writeToParcel and the Parcel
 * constructor must handle all 25 fields in the same order with matching read and write calls.
 */
package io.appmaster.sdk.entity.v4.widget

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter defaults to null, so a JSON object with any subset of the keys
 * deserializes, and absent keys stay null. The _value field is read from the "default_value" key,
 * not a key named "value".
 */
@Serializable
class V4DatePickerPanel(
    @SerialName("header_text_color")
    private var _headerTextColor: String? = null,
    @SerialName("week_text_color")
    private var _weekTextColor: String? = null,
    @SerialName("week_divider_color")
    private var _weekDividerColor: String? = null,
    @SerialName("item_inactive_text_color")
    private var _itemInactiveTextColor: String? = null,
    @SerialName("item_active_text_color")
    private var _itemActiveTextColor: String? = null,
    @SerialName("item_disabled_text_color")
    private var _itemDisabledTextColor: String? = null,

    @SerialName("first_day_of_week")
    private var _firstDayOfWeek: V4WeekDay? = null,
    @SerialName("default_value")
    private var _value: Long? = null,

    @SerialName("header_height")
    private var _headerHeight: Int? = null,
    @SerialName("header_padding")
    private var _headerPadding: List<Int>? = null,
    @SerialName("header_font_size")
    private var _headerFontSize: Int? = null,
    @SerialName("header_hover_color")
    private var _headerHoverColor: String? = null,
    @SerialName("header_arrow_width")
    private var _headerArrowWidth: Int? = null,
    @SerialName("header_icon_size")
    private var _headerIconSize: Int? = null,
    @SerialName("header_icon_color")
    private var _headerIconColor: String? = null,
    @SerialName("border_radius")
    private var _borderRadius: List<Int>? = null,
    @SerialName("item_width")
    private var _itemWidth: Int? = null,
    @SerialName("week_text_size")
    private var _weekTextSize: Int? = null,
    @SerialName("grid_cell_width")
    private var _gridCellWidth: Int? = null,
    @SerialName("grid_item_size")
    private var _gridItemSize: Int? = null,
    @SerialName("item_text_size")
    private var _itemTextSize: Int? = null,
    @SerialName("item_border_radius")
    private var _itemBorderRadius: List<Int>? = null,
    @SerialName("item_hover_background")
    private var _itemHoverBackground: String? = null,
    @SerialName("item_active_color")
    private var _itemActiveColor: String? = null,
    @SerialName("item_disabled_background")
    private var _itemDisabledBackground: String? = null,
): V4BaseWidget(), Parcelable {

    // Rebuilds a panel by reading fields by position, in exactly the order writeToParcel writes
    // them. String fields use readString and all others use readValue, which gives back null where
    // null was written. The casts are unchecked, so a reordered or mismatched read shifts or
    // corrupts every later field instead of failing at that field.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(V4WeekDay::class.java.classLoader) as V4WeekDay?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as List<Int>?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as List<Int>?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as List<Int>?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    // Each public property below follows the same pattern: the getter returns the backing field,
    // or a fixed default when it is null, and the setter stores the new value. Reading never
    // writes the default back, so a fresh panel returns "#000000FF" here while _headerTextColor
    // stays null, and mergeIfNull and equals still see the field as unset.
    var headerTextColor: String
        get() = _headerTextColor ?: "#000000FF"
        set(value) { _headerTextColor = value }
    var weekTextColor: String
        get() = _weekTextColor ?: "#000000CC"
        set(value) { _weekTextColor = value }
    var weekDividerColor: String
        get() = _weekDividerColor ?: "#0000001A"
        set(value) { _weekDividerColor = value }
    var itemInactiveTextColor: String
        get() = _itemInactiveTextColor ?: "#000000CC"
        set(value) { _itemInactiveTextColor = value }
    var itemActiveTextColor: String
        get() = _itemActiveTextColor ?: "#FFFFFFFF"
        set(value) { _itemActiveTextColor = value }
    var itemDisabledTextColor: String
        get() = _itemDisabledTextColor ?: "#0000004D"
        set(value) { _itemDisabledTextColor = value }

    // Falls back to V4WeekDay.MONDAY when neither JSON, a Parcel, a setter nor a merge has
    // supplied a day.
    var firstDayOfWeek: V4WeekDay
        get() = _firstDayOfWeek ?: V4WeekDay.MONDAY
        set(value) { _firstDayOfWeek = value }
    // Backed by the "default_value" key. When it is unset the getter returns 0L, so through this
    // property an explicit 0 cannot be told apart from a missing value; only the private field
    // keeps that difference.
    var value: Long
        get() = _value ?: 0L
        set(value) { _value = value }

    // Numeric layout defaults: the header is 30 unless set, and the font, arrow and icon sizes
    // below have their own fixed fallbacks.
    var headerHeight: Int
        get() = _headerHeight ?: 30
        set(value) { _headerHeight = value }
    // When unset, each read builds a new four-element list of 4s. The setter stores the given list
    // reference itself, so later changes to that list show through this panel.
    var headerPadding: List<Int>
        get() = _headerPadding ?: listOf(4, 4, 4, 4)
        set(value) { _headerPadding = value }
    var headerFontSize: Int
        get() = _headerFontSize ?: 14
        set(value) { _headerFontSize = value }
    var headerHoverColor: String
        get() = _headerHoverColor ?: "#FF00001A"
        set(value) { _headerHoverColor = value }
    var headerArrowWidth: Int
        get() = _headerArrowWidth ?: 28
        set(value) { _headerArrowWidth = value }
    var headerIconSize: Int
        get() = _headerIconSize ?: 14
        set(value) { _headerIconSize = value }
    var headerIconColor: String
        get() = _headerIconColor ?: "#0000004D"
        set(value) { _headerIconColor = value }
    // Both borderRadius here and itemBorderRadius further down fall back to four entries of 6 when
    // unset.
    var borderRadius: List<Int>
        get() = _borderRadius ?: listOf(6, 6, 6, 6)
        set(value) { _borderRadius = value }
    var itemWidth: Int
        get() = _itemWidth ?: 80
        set(value) { _itemWidth = value }
    var weekTextSize: Int
        get() = _weekTextSize ?: 14
        set(value) { _weekTextSize = value }
    var gridCellWidth: Int
        get() = _gridCellWidth ?: 28
        set(value) { _gridCellWidth = value }
    var gridItemSize: Int
        get() = _gridItemSize ?: 24
        set(value) { _gridItemSize = value }
    var itemTextSize: Int
        get() = _itemTextSize ?: 14
        set(value) { _itemTextSize = value }
    var itemBorderRadius: List<Int>
        get() = _itemBorderRadius ?: listOf(6, 6, 6, 6)
        set(value) { _itemBorderRadius = value }
    var itemHoverBackground: String
        get() = _itemHoverBackground ?: "#0000001A"
        set(value) { _itemHoverBackground = value }
    var itemActiveColor: String
        get() = _itemActiveColor ?: "#3430FFFF"
        set(value) { _itemActiveColor = value }
    var itemDisabledBackground: String
        get() = _itemDisabledBackground ?: "#0000000D"
        set(value) { _itemDisabledBackground = value }

    // The widget must be a V4DatePickerPanel, or the cast throws ClassCastException. The result is
    // true only when the panel fields match under equals and the base widget fields also match
    // under super.isEqual.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4DatePickerPanel) == this && super.isEqual(widget)
    }

    // Overwriting merge that mutates this panel and returns it. Each non-null field of widget
    // replaces the field here, and a null field in widget leaves it unchanged. For example, if
    // this headerHeight is 40 and widget has 50, the result is 50; if widget's is null, it stays
    // 40. The cast throws ClassCastException when widget is another widget type, and the body
    // changes only the fields declared in this class.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4DatePickerPanel

        widget._headerTextColor?.let { _headerTextColor = it }
        widget._weekTextColor?.let { _weekTextColor = it }
        widget._weekDividerColor?.let { _weekDividerColor = it }
        widget._itemInactiveTextColor?.let { _itemInactiveTextColor = it }
        widget._itemActiveTextColor?.let { _itemActiveTextColor = it }
        widget._itemDisabledTextColor?.let { _itemDisabledTextColor = it }
        widget._firstDayOfWeek?.let { _firstDayOfWeek = it }
        widget._value?.let { _value = it }
        widget._headerHeight?.let { _headerHeight = it }
        // List fields are assigned by reference, so after a merge both panels share the same list
        // object.
        widget._headerPadding?.let { _headerPadding = it }
        widget._headerFontSize?.let { _headerFontSize = it }
        widget._headerHoverColor?.let { _headerHoverColor = it }
        widget._headerArrowWidth?.let { _headerArrowWidth = it }
        widget._headerIconSize?.let { _headerIconSize = it }
        widget._headerIconColor?.let { _headerIconColor = it }
        widget._borderRadius?.let { _borderRadius = it }
        widget._itemWidth?.let { _itemWidth = it }
        widget._weekTextSize?.let { _weekTextSize = it }
        widget._gridCellWidth?.let { _gridCellWidth = it }
        widget._gridItemSize?.let { _gridItemSize = it }
        widget._itemTextSize?.let { _itemTextSize = it }
        widget._itemBorderRadius?.let { _itemBorderRadius = it }
        widget._itemHoverBackground?.let { _itemHoverBackground = it }
        widget._itemActiveColor?.let { _itemActiveColor = it }
        widget._itemDisabledBackground?.let { _itemDisabledBackground = it }

        return this
    }

    // Gap-filling merge: a field is taken from widget only when the field here is null and
    // widget's is not, so values already set here always win. For example, headerFontSize 16 here
    // against 18 in widget stays 16; null here against 18 becomes 18. If both are null the field
    // stays null, and the getter still reports its default of 14.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4DatePickerPanel

        if (_headerTextColor == null) widget._headerTextColor?.let { _headerTextColor = it }
        if (_weekTextColor == null) widget._weekTextColor?.let { _weekTextColor = it }
        if (_weekDividerColor == null) widget._weekDividerColor?.let { _weekDividerColor = it }
        if (_itemInactiveTextColor == null) widget._itemInactiveTextColor?.let { _itemInactiveTextColor = it }
        if (_itemActiveTextColor == null) widget._itemActiveTextColor?.let { _itemActiveTextColor = it }
        if (_itemDisabledTextColor == null) widget._itemDisabledTextColor?.let { _itemDisabledTextColor = it }
        if (_firstDayOfWeek == null) widget._firstDayOfWeek?.let { _firstDayOfWeek = it }
        if (_value == null) widget._value?.let { _value = it }
        if (_headerHeight == null) widget._headerHeight?.let { _headerHeight = it }
        if (_headerPadding == null) widget._headerPadding?.let { _headerPadding = it }
        if (_headerFontSize == null) widget._headerFontSize?.let { _headerFontSize = it }
        if (_headerHoverColor == null) widget._headerHoverColor?.let { _headerHoverColor = it }
        if (_headerArrowWidth == null) widget._headerArrowWidth?.let { _headerArrowWidth = it }
        if (_headerIconSize == null) widget._headerIconSize?.let { _headerIconSize = it }
        if (_headerIconColor == null) widget._headerIconColor?.let { _headerIconColor = it }
        if (_borderRadius == null) widget._borderRadius?.let { _borderRadius = it }
        if (_itemWidth == null) widget._itemWidth?.let { _itemWidth = it }
        if (_weekTextSize == null) widget._weekTextSize?.let { _weekTextSize = it }
        if (_gridCellWidth == null) widget._gridCellWidth?.let { _gridCellWidth = it }
        if (_gridItemSize == null) widget._gridItemSize?.let { _gridItemSize = it }
        if (_itemTextSize == null) widget._itemTextSize?.let { _itemTextSize = it }
        if (_itemBorderRadius == null) widget._itemBorderRadius?.let { _itemBorderRadius = it }
        if (_itemHoverBackground == null) widget._itemHoverBackground?.let { _itemHoverBackground = it }
        if (_itemActiveColor == null) widget._itemActiveColor?.let { _itemActiveColor = it }
        if (_itemDisabledBackground == null) widget._itemDisabledBackground?.let { _itemDisabledBackground = it }

        // Once this class's fields are filled, the same widget is passed to
        // V4BaseWidget.mergeIfNull, and its return value becomes the result.
        return super.mergeIfNull(widget)
    }

    // Prints the raw backing fields, so unset values show as null rather than as the defaults the
    // properties would return.
    override fun toString(): String {
        return "V4DatePickerPanel(_headerTextColor=$_headerTextColor, _weekTextColor=$_weekTextColor, _weekDividerColor=$_weekDividerColor, _itemInactiveTextColor=$_itemInactiveTextColor, _itemActiveTextColor=$_itemActiveTextColor, _itemDisabledTextColor=$_itemDisabledTextColor, _firstDayOfWeek=$_firstDayOfWeek, _value=$_value, _headerHeight=$_headerHeight, _headerPadding=$_headerPadding, _headerFontSize=$_headerFontSize, _headerHoverColor=$_headerHoverColor, _headerArrowWidth=$_headerArrowWidth, _headerIconSize=$_headerIconSize, _headerIconColor=$_headerIconColor, _borderRadius=$_borderRadius, _itemWidth=$_itemWidth, _weekTextSize=$_weekTextSize, _gridCellWidth=$_gridCellWidth, _gridItemSize=$_gridItemSize, _itemTextSize=$_itemTextSize, _itemBorderRadius=$_itemBorderRadius, _itemHoverBackground=$_itemHoverBackground, _itemActiveColor=$_itemActiveColor, _itemDisabledBackground=$_itemDisabledBackground)"
    }

    // Writes the fields in exactly the order the Parcel constructor reads them. Adding a field
    // means inserting it at the same position in both places, with writeString paired with
    // readString and writeValue paired with readValue. flags is not used, and only the fields
    // declared in this class are written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_headerTextColor)
        parcel.writeString(_weekTextColor)
        parcel.writeString(_weekDividerColor)
        parcel.writeString(_itemInactiveTextColor)
        parcel.writeString(_itemActiveTextColor)
        parcel.writeString(_itemDisabledTextColor)
        parcel.writeValue(_firstDayOfWeek)
        parcel.writeValue(_value)
        parcel.writeValue(_headerHeight)
        // List fields go through writeValue, and the constructor reads them back with readValue.
        parcel.writeValue(_headerPadding)
        parcel.writeValue(_headerFontSize)
        parcel.writeString(_headerHoverColor)
        parcel.writeValue(_headerArrowWidth)
        parcel.writeValue(_headerIconSize)
        parcel.writeString(_headerIconColor)
        parcel.writeValue(_borderRadius)
        parcel.writeValue(_itemWidth)
        parcel.writeValue(_weekTextSize)
        parcel.writeValue(_gridCellWidth)
        parcel.writeValue(_gridItemSize)
        parcel.writeValue(_itemTextSize)
        parcel.writeValue(_itemBorderRadius)
        parcel.writeString(_itemHoverBackground)
        parcel.writeString(_itemActiveColor)
        parcel.writeString(_itemDisabledBackground)
    }

    // Builds a new panel from this one's raw fields, replacing any that are passed as named
    // arguments. List fields are passed by reference, so the copy and the original share them. The
    // new object is built through the primary constructor, which calls V4BaseWidget() with no
    // arguments.
    fun copy(
        _headerTextColor: String? = this._headerTextColor,
        _weekTextColor: String? = this._weekTextColor,
        _weekDividerColor: String? = this._weekDividerColor,
        _itemInactiveTextColor: String? = this._itemInactiveTextColor,
        _itemActiveTextColor: String? = this._itemActiveTextColor,
        _itemDisabledTextColor: String? = this._itemDisabledTextColor,
        _firstDayOfWeek: V4WeekDay? = this._firstDayOfWeek,
        _value: Long? = this._value,
        _headerHeight: Int? = this._headerHeight,
        _headerPadding: List<Int>? = this._headerPadding,
        _headerFontSize: Int? = this._headerFontSize,
        _headerHoverColor: String? = this._headerHoverColor,
        _headerArrowWidth: Int? = this._headerArrowWidth,
        _headerIconSize: Int? = this._headerIconSize,
        _headerIconColor: String? = this._headerIconColor,
        _borderRadius: List<Int>? = this._borderRadius,
        _itemWidth: Int? = this._itemWidth,
        _weekTextSize: Int? = this._weekTextSize,
        _gridCellWidth: Int? = this._gridCellWidth,
        _gridItemSize: Int? = this._gridItemSize,
        _itemTextSize: Int? = this._itemTextSize,
        _itemBorderRadius: List<Int>? = this._itemBorderRadius,
        _itemHoverBackground: String? = this._itemHoverBackground,
        _itemActiveColor: String? = this._itemActiveColor,
        _itemDisabledBackground: String? = this._itemDisabledBackground,
    ) = V4DatePickerPanel(
        _headerTextColor = _headerTextColor,
        _weekTextColor = _weekTextColor,
        _weekDividerColor = _weekDividerColor,
        _itemInactiveTextColor = _itemInactiveTextColor,
        _itemActiveTextColor = _itemActiveTextColor,
        _itemDisabledTextColor = _itemDisabledTextColor,
        _firstDayOfWeek = _firstDayOfWeek,
        _value = _value,
        _headerHeight = _headerHeight,
        _headerPadding = _headerPadding,
        _headerFontSize = _headerFontSize,
        _headerHoverColor = _headerHoverColor,
        _headerArrowWidth = _headerArrowWidth,
        _headerIconSize = _headerIconSize,
        _headerIconColor = _headerIconColor,
        _borderRadius = _borderRadius,
        _itemWidth = _itemWidth,
        _weekTextSize = _weekTextSize,
        _gridCellWidth = _gridCellWidth,
        _gridItemSize = _gridItemSize,
        _itemTextSize = _itemTextSize,
        _itemBorderRadius = _itemBorderRadius,
        _itemHoverBackground = _itemHoverBackground,
        _itemActiveColor = _itemActiveColor,
        _itemDisabledBackground = _itemDisabledBackground,
    )

    // Returns 0, the Parcelable value meaning the written contents hold no special objects such as
    // file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Compares only the 25 raw nullable fields, so an unset field and one set to its default are
    // not equal: a null _headerHeight differs from an explicit 30 even though both read as 30.
    // Base widget fields are not compared here; isEqual adds that check.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is V4DatePickerPanel) return false

        // Strings and lists compare by content through Kotlin's ==, which also treats two nulls as
        // equal.
        if (_headerTextColor != other._headerTextColor) return false
        if (_weekTextColor != other._weekTextColor) return false
        if (_weekDividerColor != other._weekDividerColor) return false
        if (_itemInactiveTextColor != other._itemInactiveTextColor) return false
        if (_itemActiveTextColor != other._itemActiveTextColor) return false
        if (_itemDisabledTextColor != other._itemDisabledTextColor) return false
        if (_firstDayOfWeek != other._firstDayOfWeek) return false
        if (_value != other._value) return false
        if (_headerHeight != other._headerHeight) return false
        if (_headerPadding != other._headerPadding) return false
        if (_headerFontSize != other._headerFontSize) return false
        if (_headerHoverColor != other._headerHoverColor) return false
        if (_headerArrowWidth != other._headerArrowWidth) return false
        if (_headerIconSize != other._headerIconSize) return false
        if (_headerIconColor != other._headerIconColor) return false
        if (_borderRadius != other._borderRadius) return false
        if (_itemWidth != other._itemWidth) return false
        if (_weekTextSize != other._weekTextSize) return false
        if (_gridCellWidth != other._gridCellWidth) return false
        if (_gridItemSize != other._gridItemSize) return false
        if (_itemTextSize != other._itemTextSize) return false
        if (_itemBorderRadius != other._itemBorderRadius) return false
        if (_itemHoverBackground != other._itemHoverBackground) return false
        if (_itemActiveColor != other._itemActiveColor) return false
        if (_itemDisabledBackground != other._itemDisabledBackground) return false

        return true
    }

    // Folds the fields in the same order as equals, starting from 0, multiplying by 31 at each
    // step and adding 0 for a null field, so panels that are equal always hash equally. For
    // example, with only _headerTextColor set to a string whose hash is h, the result is h
    // multiplied by 31 twenty-four times, with Int overflow wrapping.
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (_headerTextColor?.hashCode() ?: 0)
        result = 31 * result + (_weekTextColor?.hashCode() ?: 0)
        result = 31 * result + (_weekDividerColor?.hashCode() ?: 0)
        result = 31 * result + (_itemInactiveTextColor?.hashCode() ?: 0)
        result = 31 * result + (_itemActiveTextColor?.hashCode() ?: 0)
        result = 31 * result + (_itemDisabledTextColor?.hashCode() ?: 0)
        result = 31 * result + (_firstDayOfWeek?.hashCode() ?: 0)
        result = 31 * result + (_value?.hashCode() ?: 0)
        result = 31 * result + (_headerHeight?.hashCode() ?: 0)
        result = 31 * result + (_headerPadding?.hashCode() ?: 0)
        result = 31 * result + (_headerFontSize?.hashCode() ?: 0)
        result = 31 * result + (_headerHoverColor?.hashCode() ?: 0)
        result = 31 * result + (_headerArrowWidth?.hashCode() ?: 0)
        result = 31 * result + (_headerIconSize?.hashCode() ?: 0)
        result = 31 * result + (_headerIconColor?.hashCode() ?: 0)
        result = 31 * result + (_borderRadius?.hashCode() ?: 0)
        result = 31 * result + (_itemWidth?.hashCode() ?: 0)
        result = 31 * result + (_weekTextSize?.hashCode() ?: 0)
        result = 31 * result + (_gridCellWidth?.hashCode() ?: 0)
        result = 31 * result + (_gridItemSize?.hashCode() ?: 0)
        result = 31 * result + (_itemTextSize?.hashCode() ?: 0)
        result = 31 * result + (_itemBorderRadius?.hashCode() ?: 0)
        result = 31 * result + (_itemHoverBackground?.hashCode() ?: 0)
        result = 31 * result + (_itemActiveColor?.hashCode() ?: 0)
        result = 31 * result + (_itemDisabledBackground?.hashCode() ?: 0)

        return result
    }

    // Android's Parcel machinery finds this companion through its CREATOR name to rebuild panels,
    // and createFromParcel hands the parcel to the Parcel constructor above.
    companion object CREATOR : Parcelable.Creator<V4DatePickerPanel> {
        override fun createFromParcel(parcel: Parcel): V4DatePickerPanel {
            return V4DatePickerPanel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<V4DatePickerPanel?> {
            return arrayOfNulls(size)
        }
    }
}
