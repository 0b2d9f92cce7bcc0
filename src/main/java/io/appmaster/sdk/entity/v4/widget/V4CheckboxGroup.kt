/*
 * Models a checkbox group widget that is read from and written to JSON. Each JSON key maps to a
 * nullable private backing field, so a key missing from the input leaves its field null. The
 * public getters turn a null into a fixed default only when read, while merge and mergeIfNull look
 * at the raw fields to tell an unset value from one that happens to equal its default. merge lets
 * the other group's set fields overwrite this one, mergeIfNull only fills this group's gaps, and
 * both finish in the base widget's version. toCheckbox builds a single checkbox's shape from the
 * group's resolved size, view and radius values.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The serializer uses the SerialName keys, and since every constructor parameter has a default,
 * any key may be absent from the JSON. Being a data class, equality compares all these constructor
 * fields, including the private ones, and isEqual relies on that.
 */
@Serializable
data class V4CheckboxGroup(
   @SerialName("values")
   private var _values: List<String>? = null,
   @SerialName("checked_color")
   private var _checkedColor: String? = null,
   @SerialName("unchecked_color")
   private var _uncheckedColor: String? = null,
   @SerialName("checked_border")
   private var _checkedBorder: String? = null,
   @SerialName("checkmark_color")
   private var _checkmarkColor: String? = null,
   @SerialName("checkbox_size")
   private var _checkboxSize: Int? = null,
   @SerialName("indent")
   private var _indent: Int? = null,
   @SerialName("view")
   private var _view: V4CheckboxView? = null,
   @SerialName("checkbox_radius")
   private var _checkboxRadius: List<Int>? = null,
   @SerialName("checkmark_icon")
   private var _checkmarkIcon: String? = null,
   @SerialName("checkmark_size")
   private var _checkmarkSize: Int? = null,
   @SerialName("label_font")
   private var _labelFont: V4Font? = null,
   @SerialName("label_width")
   private var _labelWidth: V4CheckboxLabelWidth? = null,
   @SerialName("label_icon_size")
   private var _labelIconSize: Int? = null,
   @SerialName("label_icon_indent")
   private var _labelIconIndent: Int? = null,
   @SerialName("label_icon_color")
   private var _labelIconColor: String? = null,
   @SerialName("group_view")
   private var _groupView: V4CheckboxGroupView? = null,
   @SerialName("col_count")
   private var _colCount: Int? = null,
   @SerialName("col_gap")
   private var _colGap: Int? = null,
   @SerialName("row_gap")
   private var _rowGap: Int? = null,
   @SerialName("items_gap")
   private var _itemsGap: Int? = null,
   @SerialName("options")
   private var _options: List<JsonElement>? = null,
   @SerialName("min_checked")
   private var _minChecked: Int? = null,
   @SerialName("max_checked")
   private var _maxChecked: Int? = null
): V4BaseWidget() {

    // Each getter from here on replaces null with a default but never stores it, so the backing
    // field stays null and merge still treats it as unset.
    val checkboxRadius: List<Int> get() = _checkboxRadius ?: getEmptyIntList()
    // The resolved size also feeds toCheckbox, where a circular view uses it for all four corner
    // radii.
    val checkboxSize: Int get() = _checkboxSize ?: 20
    val checkedBorder: String get() = _checkedBorder ?: "#59CF6DFF"
    val checkedColor: String get() = _checkedColor ?: "#59CF6DFF"
    val checkmarkColor: String get() = _checkmarkColor ?: "#FFFFFFFF"
    val checkmarkIcon: String get() = _checkmarkIcon ?: "fa-solid fa-check fa-fw"
    val checkmarkSize: Int get() = _checkmarkSize ?: 20
    val colCount: Int get() = _colCount ?: 2
    val colGap: Int get() = _colGap ?: 8
    val groupView: V4CheckboxGroupView get() = _groupView ?: V4CheckboxGroupView.COL
    val indent: Int get() = _indent ?: 8
    val itemsGap: Int get() = _itemsGap ?: 2
    val labelFont: V4Font get() = _labelFont ?: V4Font()
    val labelIconColor: String get() = _labelIconColor ?: ""
    val labelIconIndent: Int get() = _labelIconIndent ?: 8
    val labelIconSize: Int get() = _labelIconSize ?: 14
    val labelWidth: V4CheckboxLabelWidth get() = _labelWidth ?: V4CheckboxLabelWidth.AUTO
    // With both bounds unset, minChecked gives 0 and maxChecked gives Int.MAX_VALUE, so the
    // resolved range is 0 to Int.MAX_VALUE.
    val maxChecked: Int get() = _maxChecked ?: Int.MAX_VALUE
    val minChecked: Int get() = _minChecked ?: 0
    // Options stay raw JsonElement values, so nothing here parses their contents, and an unset
    // list reads as empty.
    fun getOptions(): List<JsonElement> = _options ?: emptyList()
    val rowGap: Int get() = _rowGap ?: 8
    val uncheckedColor: String get() = _uncheckedColor ?: "#00000024"
    fun getValues(): List<String> = _values ?: emptyList()
    val view: V4CheckboxView get() = _view ?: V4CheckboxView.SQUARE
    // The cast throws ClassCastException for any other widget type. Data-class equality compares
    // raw fields, so a group with _checkboxSize null and one with _checkboxSize 20 are not equal,
    // even though both return 20 from checkboxSize. The base widget's check must also pass.
    override fun isEqual(widget: V4BaseWidget): Boolean = widget as V4CheckboxGroup == this && super.isEqual(widget)
    // Overwrites each field of this group that is set on widget, and leaves alone any field that
    // is null on widget. The cast throws ClassCastException for any other widget type. For
    // example, if this group has colCount 2 and widget has colCount 3 with no colour set, the
    // result has colCount 3 and keeps this group's colours.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4CheckboxGroup
        // The test reads the raw field, but the setter is given the getter's value. Because the
        // field is not null, the getter returns it as is and never a default.
        if (widget._checkedColor != null) setCheckedColor(widget.checkedColor)
        if (widget._uncheckedColor != null) setUncheckedColor(widget.uncheckedColor)
        if (widget._checkedBorder != null) setCheckedBorder(widget.checkedBorder)
        if (widget._checkmarkColor != null) setCheckmarkColor(widget.checkmarkColor)
        if (widget._labelFont != null) setLabelFont(widget.labelFont)
        if (widget._checkboxSize != null) setCheckboxSize(widget.checkboxSize)
        // The setter stores the same list reference, so after the merge this group and widget
        // share one list object. The same holds for checkboxRadius and options.
        if (widget._values != null) setValues(widget.getValues())
        if (widget._indent != null) setIndent(widget.indent)
        if (widget._view != null) setView(widget.view)
        if (widget._checkboxRadius != null) setCheckboxRadius(widget.checkboxRadius)
        if (widget._checkmarkIcon != null) setCheckmarkIcon(widget.checkmarkIcon)
        if (widget._checkmarkSize != null) setCheckmarkSize(widget.checkmarkSize)
        if (widget._labelWidth != null) setLabelWidth(widget.labelWidth)
        if (widget._labelIconSize != null) setLabelIconSize(widget.labelIconSize)
        if (widget._labelIconIndent != null) setLabelIconIndent(widget.labelIconIndent)
        if (widget._labelIconColor != null) setLabelIconColor(widget.labelIconColor)
        if (widget._groupView != null) setGroupView(widget.groupView)
        if (widget._colCount != null) setColCount(widget.colCount)
        if (widget._colGap != null) setColGap(widget.colGap)
        if (widget._rowGap != null) setRowGap(widget.rowGap)
        if (widget._itemsGap != null) setItemsGap(widget.itemsGap)
        if (widget._options != null) setOptions(widget.getOptions())
        if (widget._minChecked != null) setMinChecked(widget.minChecked)
        if (widget._maxChecked != null) setMaxChecked(widget.maxChecked)
        // The base widget's fields are merged after this class's fields, and its return value is
        // what the caller receives.
        return super.merge(widget)
    }
    // Fills only the fields that are still null here and set on widget. A field already set here
    // keeps its value, and a field null on widget stays as it is. As in merge,
    // the cast throws ClassCastException for any other widget type.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4CheckboxGroup
        // For example, if this group has _checkedColor null and widget has "#000000FF", the colour
        // is copied. If this group already had "#FFFFFFFF", it keeps that value.
        if (_checkedColor == null && widget._checkedColor != null) setCheckedColor(widget.checkedColor)
        if (_uncheckedColor == null && widget._uncheckedColor != null) setUncheckedColor(widget.uncheckedColor)
        if (_checkedBorder == null && widget._checkedBorder != null) setCheckedBorder(widget.checkedBorder)
        if (_checkmarkColor == null && widget._checkmarkColor != null) setCheckmarkColor(widget.checkmarkColor)
        if (_labelFont == null && widget._labelFont != null) setLabelFont(widget.labelFont)
        if (_checkboxSize == null && widget._checkboxSize != null) setCheckboxSize(widget.checkboxSize)
        // As in merge, a copied list is the same object widget holds, not a copy.
        if (_values == null && widget._values != null) setValues(widget.getValues())
        if (_indent == null && widget._indent != null) setIndent(widget.indent)
        if (_view == null && widget._view != null) setView(widget.view)
        if (_checkboxRadius == null && widget._checkboxRadius != null) setCheckboxRadius(widget.checkboxRadius)
        if (_checkmarkIcon == null && widget._checkmarkIcon != null) setCheckmarkIcon(widget.checkmarkIcon)
        if (_checkmarkSize == null && widget._checkmarkSize != null) setCheckmarkSize(widget.checkmarkSize)
        if (_labelWidth == null && widget._labelWidth != null) setLabelWidth(widget.labelWidth)
        if (_labelIconSize == null && widget._labelIconSize != null) setLabelIconSize(widget.labelIconSize)
        if (_labelIconIndent == null && widget._labelIconIndent != null) setLabelIconIndent(widget.labelIconIndent)
        if (_labelIconColor == null && widget._labelIconColor != null) setLabelIconColor(widget.labelIconColor)
        if (_groupView == null && widget._groupView != null) setGroupView(widget.groupView)
        if (_colCount == null && widget._colCount != null) setColCount(widget.colCount)
        if (_colGap == null && widget._colGap != null) setColGap(widget.colGap)
        if (_rowGap == null && widget._rowGap != null) setRowGap(widget.rowGap)
        if (_itemsGap == null && widget._itemsGap != null) setItemsGap(widget.itemsGap)
        if (_options == null && widget._options != null) setOptions(widget.getOptions())
        if (_minChecked == null && widget._minChecked != null) setMinChecked(widget.minChecked)
        if (_maxChecked == null && widget._maxChecked != null) setMaxChecked(widget.maxChecked)
        // The base widget fills its own null fields last, with the same rule.
        return super.mergeIfNull(widget)
    }
    // The setters accept only non-null values, so once a field is set they cannot return it to
    // null. After that, merge and isEqual treat it as set even when it equals the default.
    fun setCheckboxRadius(value: List<Int>) { _checkboxRadius = value }
    fun setCheckboxSize(value: Int) { _checkboxSize = value }
    fun setCheckedBorder(value: String) { _checkedBorder = value }
    fun setCheckedColor(value: String) { _checkedColor = value }
    fun setCheckmarkColor(value: String) { _checkmarkColor = value }
    fun setCheckmarkIcon(value: String) { _checkmarkIcon = value }
    fun setCheckmarkSize(value: Int) { _checkmarkSize = value }
    fun setColCount(value: Int) { _colCount = value }
    fun setColGap(value: Int) { _colGap = value }
    fun setGroupView(value: V4CheckboxGroupView) { _groupView = value }
    fun setIndent(value: Int) { _indent = value }
    fun setItemsGap(value: Int) { _itemsGap = value }
    fun setLabelFont(value: V4Font) { _labelFont = value }
    fun setLabelIconColor(value: String) { _labelIconColor = value }
    fun setLabelIconIndent(value: Int) { _labelIconIndent = value }
    fun setLabelIconSize(value: Int) { _labelIconSize = value }
    fun setLabelWidth(value: V4CheckboxLabelWidth) { _labelWidth = value }
    // Neither bound setter checks its value against the other bound or against any range.
    fun setMaxChecked(value: Int) { _maxChecked = value }
    fun setMinChecked(value: Int) { _minChecked = value }
    // The list is stored by reference, so later changes a caller makes to a mutable list passed
    // here are seen by this widget.
    fun setOptions(value: List<JsonElement>) { _options = value }
    fun setRowGap(value: Int) { _rowGap = value }
    fun setUncheckedColor(value: String) { _uncheckedColor = value }
    // The values list is stored by reference, and getValues returns that same list until it is
    // replaced.
    fun setValues(value: List<String>) { _values = value }
    // A view for which isCircle() is true makes toCheckbox ignore checkboxRadius.
    fun setView(value: V4CheckboxView) { _view = value }
    // A circular checkbox uses its size as the radius of every corner.
    fun toCheckbox(): V4Checkbox = V4Checkbox(
        _checkboxSize = checkboxSize,
        _checkboxRadius = if (view.isCircle()) listOf(checkboxSize, checkboxSize, checkboxSize, checkboxSize) else checkboxRadius,
        _checkmarkIcon = checkmarkIcon,
        _checkmarkSize = checkmarkSize,
    )
}
