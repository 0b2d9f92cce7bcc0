/*
 * A serializable checkbox-group widget whose settings are read from and written to JSON under
 * snake_case keys. Each setting sits in a nullable private field, so a key missing from the JSON
 * stays null and can be told apart from a value that was set. The public properties read those
 * fields and return a fixed default when one is null. merge and mergeIfNull copy fields from
 * another instance before handing off to the base widget, and toCheckbox carries the box geometry
 * and checkmark settings over to a single V4Checkbox.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only the underscored constructor fields have backing storage, so only they are serialized. The
 * public properties below have custom accessors and no backing field, so they never appear in the
 * JSON and never carry their defaults into it.
 */
@Serializable
data class V4CheckboxEnum(
    @SerialName("initial")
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
    private var _maxChecked: Int? = null,
    @SerialName("enum_id")
    private var _enumId: String? = null
) : V4BaseWidget() {
    // Serialized under the key "initial". A null field reads as a new empty list, but that list is
    // not stored, so callers must assign a list through the setter to keep it.
    var values: List<String>
        get() = _values ?: emptyList()
        set(value) { _values = value }
    // The colour getters return a fixed colour string when their field is null. Assigning any
    // value, even one equal to the default, makes the field non-null, which changes equals,
    // hashCode and what merge copies.
    var checkedColor: String
        get() = _checkedColor ?: "#59CF6DFF"
        set(value) { _checkedColor = value }
    var uncheckedColor: String
        get() = _uncheckedColor ?: "#00000024"
        set(value) { _uncheckedColor = value }
    var checkedBorder: String
        get() = _checkedBorder ?: "#59CF6DFF"
        set(value) { _checkedBorder = value }
    var checkmarkColor: String
        get() = _checkmarkColor ?: "#FFFFFFFF"
        set(value) { _checkmarkColor = value }
    var checkboxSize: Int
        get() = _checkboxSize ?: 20
        set(value) { _checkboxSize = value }
    var indent: Int
        get() = _indent ?: 8
        set(value) { _indent = value }
    var view: V4CheckboxView
        get() = _view ?: V4CheckboxView.SQUARE
        set(value) { _view = value }
    // When this field is null the getter falls back to the shared emptyIntList value rather than
    // allocating a list. toCheckbox ignores this list whenever the view is a circle.
    var checkboxRadius: List<Int>
        get() = _checkboxRadius ?: emptyIntList
        set(value) { _checkboxRadius = value }
    var checkmarkIcon: String
        get() = _checkmarkIcon ?: "fa-solid fa-check fa-fw"
        set(value) { _checkmarkIcon = value }
    var checkmarkSize: Int
        get() = _checkmarkSize ?: 20
        set(value) { _checkmarkSize = value }
    // When no font is stored, each read builds a fresh V4Font. Changes made to that object are
    // lost unless it is assigned back through the setter.
    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) { _labelFont = value }
    var labelWidth: V4CheckboxLabelWidth
        get() = _labelWidth ?: V4CheckboxLabelWidth.AUTO
        set(value) { _labelWidth = value }
    var labelIconSize: Int
        get() = _labelIconSize ?: 14
        set(value) { _labelIconSize = value }
    var labelIconIndent: Int
        get() = _labelIconIndent ?: 8
        set(value) { _labelIconIndent = value }
    // Unlike the other colours, the fallback here is an empty string rather than a colour value.
    var labelIconColor: String
        get() = _labelIconColor ?: ""
        set(value) { _labelIconColor = value }
    var groupView: V4CheckboxGroupView
        get() = _groupView ?: V4CheckboxGroupView.COL
        set(value) { _groupView = value }
    // colCount, colGap and rowGap are plain values with fallbacks of 2, 8 and 8. Nothing in this
    // class checks them against groupView.
    var colCount: Int
        get() = _colCount ?: 2
        set(value) { _colCount = value }
    var colGap: Int
        get() = _colGap ?: 8
        set(value) { _colGap = value }
    var rowGap: Int
        get() = _rowGap ?: 8
        set(value) { _rowGap = value }
    var itemsGap: Int
        get() = _itemsGap ?: 2
        set(value) { _itemsGap = value }
    // Options are kept as raw JSON elements and are not parsed here, so their shape is up to
    // whoever reads them.
    var options: List<JsonElement>
        get() = _options ?: emptyList()
        set(value) { _options = value }
    // With nothing stored, the checked-count bounds read as 0 and Integer.MAX_VALUE, which puts no
    // lower limit and, in practice, no upper limit on the count. This class does not check that
    // min is at most max.
    var minChecked: Int
        get() = _minChecked ?: 0
        set(value) { _minChecked = value }
    var maxChecked: Int
        get() = _maxChecked ?: Integer.MAX_VALUE
        set(value) { _maxChecked = value }
    // A missing enum id reads as an empty string rather than null, so callers cannot tell "unset"
    // from "set to empty" through this property.
    var enumId: String
        get() = _enumId ?: ""
        set(value) { _enumId = value }
    // The cast throws ClassCastException if the other widget is a different subclass. Equality
    // uses the field-by-field equals below and also requires the base widget's own check to pass.
    override fun isEqual(widget: V4BaseWidget) = (widget as V4CheckboxEnum) == this && super.isEqual(widget)
    // Overwrites this widget with every field the other widget has set, so non-null values in the
    // argument win. Fields left null in the argument keep this widget's current value. The
    // argument must be a V4CheckboxEnum, or the cast throws.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        with(widget as V4CheckboxEnum) {
            // Inside with, unqualified names resolve to the argument first, so this tests the
            // argument's field and reads its getter. The getter returns the stored value because
            // the field was just checked to be non-null.
            if (_checkedColor != null) this@V4CheckboxEnum._checkedColor = checkedColor
            if (_uncheckedColor != null) this@V4CheckboxEnum._uncheckedColor = uncheckedColor
            if (_checkedBorder != null) this@V4CheckboxEnum._checkedBorder = checkedBorder
            if (_checkmarkColor != null) this@V4CheckboxEnum._checkmarkColor = checkmarkColor
            if (_labelFont != null) this@V4CheckboxEnum._labelFont = labelFont
            if (_checkboxSize != null) this@V4CheckboxEnum._checkboxSize = checkboxSize
            if (_values != null) this@V4CheckboxEnum._values = values
            if (_indent != null) this@V4CheckboxEnum._indent = indent
            if (_view != null) this@V4CheckboxEnum._view = view
            if (_checkboxRadius != null) this@V4CheckboxEnum._checkboxRadius = checkboxRadius
            if (_checkmarkIcon != null) this@V4CheckboxEnum._checkmarkIcon = checkmarkIcon
            if (_checkmarkSize != null) this@V4CheckboxEnum._checkmarkSize = checkmarkSize
            if (_labelWidth != null) this@V4CheckboxEnum._labelWidth = labelWidth
            if (_labelIconSize != null) this@V4CheckboxEnum._labelIconSize = labelIconSize
            if (_labelIconIndent != null) this@V4CheckboxEnum._labelIconIndent = labelIconIndent
            if (_labelIconColor != null) this@V4CheckboxEnum._labelIconColor = labelIconColor
            if (_groupView != null) this@V4CheckboxEnum._groupView = groupView
            if (_colCount != null) this@V4CheckboxEnum._colCount = colCount
            if (_colGap != null) this@V4CheckboxEnum._colGap = colGap
            if (_rowGap != null) this@V4CheckboxEnum._rowGap = rowGap
            if (_itemsGap != null) this@V4CheckboxEnum._itemsGap = itemsGap
            if (_options != null) this@V4CheckboxEnum._options = options
            if (_minChecked != null) this@V4CheckboxEnum._minChecked = minChecked
            if (_maxChecked != null) this@V4CheckboxEnum._maxChecked = maxChecked
            if (_enumId != null) this@V4CheckboxEnum._enumId = enumId
            // The base merge runs after the checkbox fields are copied, and its result is what
            // this method returns.
            return super.merge(widget)
        }
    }
    // Fills only the gaps. A field is copied only when it is null here and set on the argument, so
    // values already present on this widget are never replaced. For example, if _checkboxSize here
    // is 24 and on the argument is 16, it stays 24.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget = with(widget as V4CheckboxEnum) {
        // The qualified name refers to this widget and the unqualified one to the argument, the
        // reverse of how each reads at first glance inside with.
        if (this@V4CheckboxEnum._checkedColor == null && _checkedColor != null) this@V4CheckboxEnum._checkedColor = checkedColor
        if (this@V4CheckboxEnum._uncheckedColor == null && _uncheckedColor != null) this@V4CheckboxEnum._uncheckedColor = uncheckedColor
        if (this@V4CheckboxEnum._checkedBorder == null && _checkedBorder != null) this@V4CheckboxEnum._checkedBorder = checkedBorder
        if (this@V4CheckboxEnum._checkmarkColor == null && _checkmarkColor != null) this@V4CheckboxEnum._checkmarkColor = checkmarkColor
        if (this@V4CheckboxEnum._labelFont == null && _labelFont != null) this@V4CheckboxEnum._labelFont = labelFont
        if (this@V4CheckboxEnum._checkboxSize == null && _checkboxSize != null) this@V4CheckboxEnum._checkboxSize = checkboxSize
        if (this@V4CheckboxEnum._values == null && _values != null) this@V4CheckboxEnum._values = values
        if (this@V4CheckboxEnum._indent == null && _indent != null) this@V4CheckboxEnum._indent = indent
        if (this@V4CheckboxEnum._view == null && _view != null) this@V4CheckboxEnum._view = view
        if (this@V4CheckboxEnum._checkboxRadius == null && _checkboxRadius != null) this@V4CheckboxEnum._checkboxRadius = checkboxRadius
        if (this@V4CheckboxEnum._checkmarkIcon == null && _checkmarkIcon != null) this@V4CheckboxEnum._checkmarkIcon = checkmarkIcon
        if (this@V4CheckboxEnum._checkmarkSize == null && _checkmarkSize != null) this@V4CheckboxEnum._checkmarkSize = checkmarkSize
        if (this@V4CheckboxEnum._labelWidth == null && _labelWidth != null) this@V4CheckboxEnum._labelWidth = labelWidth
        if (this@V4CheckboxEnum._labelIconSize == null && _labelIconSize != null) this@V4CheckboxEnum._labelIconSize = labelIconSize
        if (this@V4CheckboxEnum._labelIconIndent == null && _labelIconIndent != null) this@V4CheckboxEnum._labelIconIndent = labelIconIndent
        if (this@V4CheckboxEnum._labelIconColor == null && _labelIconColor != null) this@V4CheckboxEnum._labelIconColor = labelIconColor
        if (this@V4CheckboxEnum._groupView == null && _groupView != null) this@V4CheckboxEnum._groupView = groupView
        if (this@V4CheckboxEnum._colCount == null && _colCount != null) this@V4CheckboxEnum._colCount = colCount
        if (this@V4CheckboxEnum._colGap == null && _colGap != null) this@V4CheckboxEnum._colGap = colGap
        if (this@V4CheckboxEnum._rowGap == null && _rowGap != null) this@V4CheckboxEnum._rowGap = rowGap
        if (this@V4CheckboxEnum._itemsGap == null && _itemsGap != null) this@V4CheckboxEnum._itemsGap = itemsGap
        if (this@V4CheckboxEnum._options == null && _options != null) this@V4CheckboxEnum._options = options
        if (this@V4CheckboxEnum._minChecked == null && _minChecked != null) this@V4CheckboxEnum._minChecked = minChecked
        if (this@V4CheckboxEnum._maxChecked == null && _maxChecked != null) this@V4CheckboxEnum._maxChecked = maxChecked
        if (this@V4CheckboxEnum._enumId == null && _enumId != null) this@V4CheckboxEnum._enumId = enumId
        // Delegates to the base class so its shared fields get the same fill-only treatment, and
        // returns that result.
        return super.mergeIfNull(widget)
    }
    // Builds a checkbox from the resolved values, so any setting left null here arrives as its
    // default. Only the size, corner radius, checkmark icon and checkmark size are passed in.
    // Every other argument is given as null.
    fun toCheckbox(): V4Checkbox {
        val checkbox = V4Checkbox(
            null,
            null,
            null,
            null,
            null,
            checkboxSize,
            null,
            null,
            view.isCircle().takeIf { it }?.let {
                // takeIf turns a false isCircle() into null, so the elvis falls through to
                // checkboxRadius. For a circle with checkboxSize 20, the radius becomes [20, 20,
                // 20, 20], equal radii on all four corners.
                listOf(
                    checkboxSize,
                    checkboxSize,
                    checkboxSize,
                    checkboxSize
                )
            } ?: checkboxRadius,
            null,
            checkmarkIcon,
            checkmarkSize
        )
        return checkbox
    }

    // Prints the raw fields, so unset settings show as null rather than the defaults the getters
    // would return.
    override fun toString(): String =
        "V4CheckboxEnum(_values=$_values, _checkedColor=$_checkedColor, _uncheckedColor=$_uncheckedColor, _checkedBorder=$_checkedBorder, _checkmarkColor=$_checkmarkColor, _checkboxSize=$_checkboxSize, _indent=$_indent, _view=$_view, _checkboxRadius=$_checkboxRadius, _checkmarkIcon=$_checkmarkIcon, _checkmarkSize=$_checkmarkSize, _labelFont=$_labelFont, _labelWidth=$_labelWidth, _labelIconSize=$_labelIconSize, _labelIconIndent=$_labelIconIndent, _labelIconColor=$_labelIconColor, _groupView=$_groupView, _colCount=$_colCount, _colGap=$_colGap, _rowGap=$_rowGap, _itemsGap=$_itemsGap, _options=$_options, _minChecked=$_minChecked, _maxChecked=$_maxChecked, _enumId=${_enumId})"

    // Replaces the data-class equality and compares raw fields, not resolved values. A widget with
    // _checkboxSize null and one with it set to 20 both report checkboxSize 20, yet they are not
    // equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is V4CheckboxEnum) return false

        // Every serialized field takes part, so equals stays consistent with hashCode, which
        // hashes the same fields.
        return _values == other._values &&
                _checkedColor == other._checkedColor &&
                _uncheckedColor == other._uncheckedColor &&
                _checkedBorder == other._checkedBorder &&
                _checkmarkColor == other._checkmarkColor &&
                _checkboxSize == other._checkboxSize &&
                _indent == other._indent &&
                _view == other._view &&
                _checkboxRadius == other._checkboxRadius &&
                _checkmarkIcon == other._checkmarkIcon &&
                _checkmarkSize == other._checkmarkSize &&
                _labelFont == other._labelFont &&
                _labelWidth == other._labelWidth &&
                _labelIconSize == other._labelIconSize &&
                _labelIconIndent == other._labelIconIndent &&
                _labelIconColor == other._labelIconColor &&
                _groupView == other._groupView &&
                _colCount == other._colCount &&
                _colGap == other._colGap &&
                _rowGap == other._rowGap &&
                _itemsGap == other._itemsGap &&
                _options == other._options &&
                _minChecked == other._minChecked &&
                _maxChecked == other._maxChecked &&
                _enumId == other._enumId
    }

    // Combines the same fields as equals using the multiply-by-31-then-add pattern, counting each
    // null field as 0. Int arithmetic wraps on overflow. A widget with every field null hashes to
    // 0.
    override fun hashCode(): Int {
        var result = 0
        // Because result starts at 0, this first multiply has no effect. The first field's hash is
        // simply added, and the multiplier only takes effect from the second field onward.
        result *= 31
        result += _values?.hashCode() ?: 0
        result *= 31
        result += _checkedColor?.hashCode() ?: 0
        result *= 31
        result += _uncheckedColor?.hashCode() ?: 0
        result *= 31
        result += _checkedBorder?.hashCode() ?: 0
        result *= 31
        result += _checkmarkColor?.hashCode() ?: 0
        result *= 31
        result += _checkboxSize?.hashCode() ?: 0
        result *= 31
        result += _indent?.hashCode() ?: 0
        result *= 31
        result += _view?.hashCode() ?: 0
        result *= 31
        result += _checkboxRadius?.hashCode() ?: 0
        result *= 31
        result += _checkmarkIcon?.hashCode() ?: 0
        result *= 31
        result += _checkmarkSize?.hashCode() ?: 0
        result *= 31
        result += _labelFont?.hashCode() ?: 0
        result *= 31
        result += _labelWidth?.hashCode() ?: 0
        result *= 31
        result += _labelIconSize?.hashCode() ?: 0
        result *= 31
        result += _labelIconIndent?.hashCode() ?: 0
        result *= 31
        result += _labelIconColor?.hashCode() ?: 0
        result *= 31
        result += _groupView?.hashCode() ?: 0
        result *= 31
        result += _colCount?.hashCode() ?: 0
        result *= 31
        result += _colGap?.hashCode() ?: 0
        result *= 31
        result += _rowGap?.hashCode() ?: 0
        result *= 31
        result += _itemsGap?.hashCode() ?: 0
        result *= 31
        result += _options?.hashCode() ?: 0
        result *= 31
        result += _minChecked?.hashCode() ?: 0
        result *= 31
        result += _maxChecked?.hashCode() ?: 0
        result *= 31
        result += _enumId?.hashCode() ?: 0
        // No base-class state is mixed in, so two widgets equal in these fields share a hash
        // whatever their inherited values.
        return result
    }
}
