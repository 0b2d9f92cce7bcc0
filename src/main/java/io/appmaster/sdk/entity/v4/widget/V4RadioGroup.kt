/*
 * Models a radio-group widget read from and written to JSON, where every key maps to a nullable
 * private backing field and a public property returns that field or a fixed fallback when it is
 * absent. Keeping nulls separate from fallbacks lets merge overwrite this widget with only the
 * keys another instance actually set, and lets mergeIfNull fill only this widget's gaps. Both
 * methods mutate this instance and then hand off to the base class for its shared fields.
 * toCheckbox reuses the size, corner and icon settings to build a V4Checkbox.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every constructor field defaults to null so a JSON object may omit any key; the generated equals
 * of this data class covers only these constructor fields, which is why isEqual also asks the base
 * class.
 */
@Serializable
data class V4RadioGroup(
    @SerialName("checked_color")
    private var _checkedColor: String? = null,
    @SerialName("unchecked_color")
    private var _uncheckedColor: String? = null,
    @SerialName("checked_border")
    private var _checkedBorder: String? = null,
    @SerialName("icon_color")
    private var _checkmarkColor: String? = null,
    @SerialName("label_font")
    private var _labelFont: V4Font? = null,
    @SerialName("radio_size")
    private var _checkboxSize: Int? = null,
    @SerialName("value")
    private var _value: String? = null,
    @SerialName("indent")
    private var _indent: Int? = null,
    @SerialName("view")
    private var _view: V4CheckboxView? = null,
    @SerialName("radio_radius")
    private var _checkboxRadius: List<Int>? = null,
    @SerialName("radio_icon")
    private var _checkmarkIcon: String? = null,
    @SerialName("icon_size")
    private var _checkmarkSize: Int? = null,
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
    @SerialName("options")
    private var _options: List<JsonElement>? = null,
    @SerialName("enum_id")
    private var _enumId: String? = null,
) : V4BaseWidget() {
    // Reading a property never shows whether its key was present, because the getter substitutes
    // the fallback; code that must tell "unset" from "set to the fallback" reads the backing
    // field, as merge and mergeIfNull do.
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

    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) { _labelFont = value }

    var checkboxSize: Int
        get() = _checkboxSize ?: 24
        set(value) { _checkboxSize = value }

    // Unlike the other properties, value has no fallback and can read as null.
    var value: String?
        get() = _value
        set(value) { _value = value }

    var indent: Int
        get() = _indent ?: 8
        set(value) { _indent = value }

    var view: V4CheckboxView
        get() = _view ?: V4CheckboxView.CIRCLE
        set(value) { _view = value }

    // When radio_radius is absent this returns the shared emptyIntList value rather than a new
    // list.
    var checkboxRadius: List<Int>
        get() = _checkboxRadius ?: emptyIntList
        set(value) { _checkboxRadius = value }

    var checkmarkIcon: String
        get() = _checkmarkIcon ?: "fa-solid fa-circle-small fa-fw"
        set(value) { _checkmarkIcon = value }

    var checkmarkSize: Int
        get() = _checkmarkSize ?: 20
        set(value) { _checkmarkSize = value }

    var labelWidth: V4CheckboxLabelWidth
        get() = _labelWidth ?: V4CheckboxLabelWidth.AUTO
        set(value) { _labelWidth = value }

    var labelIconSize: Int
        get() = _labelIconSize ?: 14
        set(value) { _labelIconSize = value }

    var labelIconIndent: Int
        get() = _labelIconIndent ?: 8
        set(value) { _labelIconIndent = value }

    var labelIconColor: String
        get() = _labelIconColor ?: ""
        set(value) { _labelIconColor = value }

    var groupView: V4CheckboxGroupView
        get() = _groupView ?: V4CheckboxGroupView.COL
        set(value) { _groupView = value }

    var colCount: Int
        get() = _colCount ?: 2
        set(value) { _colCount = value }

    var colGap: Int
        get() = _colGap ?: 12
        set(value) { _colGap = value }

    var rowGap: Int
        get() = _rowGap ?: 12
        set(value) { _rowGap = value }

    // Options stay as raw JsonElement items; nothing in this class parses or validates them.
    var options: List<JsonElement>
        get() = _options ?: listOf()
        set(value) { _options = value }

    var enumId: String
        get() = _enumId ?: ""
        set(value) { _enumId = value }

    // The cast throws ClassCastException for any other widget type. Equality compares backing
    // fields, so a widget with no radio_size and one with radio_size 24 are unequal even though
    // both read checkboxSize as 24.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4RadioGroup) == this && super.isEqual(widget)
    }

    // Overwrites this widget's field for every field the argument has set, whatever this widget
    // held. Example: argument colCount 3 and no col_gap, this colCount 2 and colGap 20, giving
    // colCount 3 and colGap 20 afterwards.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // The argument must be a V4RadioGroup; any other widget type makes this cast throw before
        // any field changes.
        val radioWidget = widget as V4RadioGroup
        // Each guard tests the backing field, so the public getter on the right always returns the
        // argument's own non-null value and never a fallback.
        if (radioWidget._checkedColor != null) checkedColor = radioWidget.checkedColor
        if (radioWidget._uncheckedColor != null) uncheckedColor = radioWidget.uncheckedColor
        if (radioWidget._checkedBorder != null) checkedBorder = radioWidget.checkedBorder
        if (radioWidget._checkmarkColor != null) checkmarkColor = radioWidget.checkmarkColor
        if (radioWidget._labelFont != null) labelFont = radioWidget.labelFont
        if (radioWidget._checkboxSize != null) checkboxSize = radioWidget.checkboxSize
        if (radioWidget._value != null) value = radioWidget.value
        if (radioWidget._indent != null) indent = radioWidget.indent
        if (radioWidget._view != null) view = radioWidget.view
        if (radioWidget._checkboxRadius != null) checkboxRadius = radioWidget.checkboxRadius
        if (radioWidget._checkmarkIcon != null) checkmarkIcon = radioWidget.checkmarkIcon
        if (radioWidget._checkmarkSize != null) checkmarkSize = radioWidget.checkmarkSize
        if (radioWidget._labelWidth != null) labelWidth = radioWidget.labelWidth
        if (radioWidget._labelIconSize != null) labelIconSize = radioWidget.labelIconSize
        if (radioWidget._labelIconIndent != null) labelIconIndent = radioWidget.labelIconIndent
        if (radioWidget._labelIconColor != null) labelIconColor = radioWidget.labelIconColor
        if (radioWidget._groupView != null) groupView = radioWidget.groupView
        if (radioWidget._colCount != null) colCount = radioWidget.colCount
        if (radioWidget._colGap != null) colGap = radioWidget.colGap
        if (radioWidget._rowGap != null) rowGap = radioWidget.rowGap
        // The list reference is assigned directly, so both widgets then hold the same list
        // instance.
        if (radioWidget._options != null) options = radioWidget.options
        if (radioWidget._enumId != null) enumId = radioWidget.enumId
        // The base class merge runs after this class's fields are copied, and its return value
        // becomes this method's result.
        return super.merge(widget)
    }

    // Example: this indent unset and argument indent 4 gives 4; this indent 6 and argument indent
    // 4 keeps 6; both unset leaves it unset, so the getter still falls back to 8.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val radioWidget = widget as V4RadioGroup
        // Each property here is filled only when this widget leaves it unset and the other one
        // has it set.
        if (_checkedColor == null && radioWidget._checkedColor != null) checkedColor =
            radioWidget.checkedColor
        if (_uncheckedColor == null && radioWidget._uncheckedColor != null) uncheckedColor = radioWidget.uncheckedColor
        if (_checkedBorder == null && radioWidget._checkedBorder != null) checkedBorder =
            radioWidget.checkedBorder
        if (_checkmarkColor == null && radioWidget._checkmarkColor != null) checkmarkColor =
            radioWidget.checkmarkColor
        if (_labelFont == null && radioWidget._labelFont != null) labelFont = radioWidget.labelFont
        if (_checkboxSize == null && radioWidget._checkboxSize != null) checkboxSize =
            radioWidget.checkboxSize
        if (_value == null && radioWidget._value != null) value = radioWidget.value
        if (_indent == null && radioWidget._indent != null) indent = radioWidget.indent
        if (_view == null && radioWidget._view != null) view = radioWidget.view
        if (_checkboxRadius == null && radioWidget._checkboxRadius != null) checkboxRadius =
            radioWidget.checkboxRadius
        if (_checkmarkIcon == null && radioWidget._checkmarkIcon != null) checkmarkIcon =
            radioWidget.checkmarkIcon
        if (_checkmarkSize == null && radioWidget._checkmarkSize != null) checkmarkSize =
            radioWidget.checkmarkSize
        if (_labelWidth == null && radioWidget._labelWidth != null) labelWidth =
            radioWidget.labelWidth
        if (_labelIconSize == null && radioWidget._labelIconSize != null) labelIconSize =
            radioWidget.labelIconSize
        if (_labelIconIndent == null && radioWidget._labelIconIndent != null) labelIconIndent =
            radioWidget.labelIconIndent
        if (_labelIconColor == null && radioWidget._labelIconColor != null) labelIconColor =
            radioWidget.labelIconColor
        if (_groupView == null && radioWidget._groupView != null) groupView =
            radioWidget.groupView
        if (_colCount == null && radioWidget._colCount != null) colCount = radioWidget.colCount
        if (_colGap == null && radioWidget._colGap != null) colGap = radioWidget.colGap
        if (_rowGap == null && radioWidget._rowGap != null) rowGap = radioWidget.rowGap
        if (_options == null && radioWidget._options != null) options = radioWidget.options
        if (_enumId == null && radioWidget._enumId != null) enumId = radioWidget.enumId
        // As in merge, the base class handles its own fields last and supplies the return value.
        return super.mergeIfNull(widget)
    }

    // Circle view uses the checkbox size as the corner radius on every corner.
    fun toCheckbox(): V4Checkbox {
        // Arguments are positional, so their order has to match V4Checkbox's constructor; only
        // checkboxSize, the corner list, checkmarkIcon and checkmarkSize come from this widget and
        // every other slot is passed null.
        return V4Checkbox(
            null,
            null,
            null,
            null,
            null,
            checkboxSize,
            null,
            null,
            if (view.isCircle()) {
                // Example: checkboxSize 24 gives [24, 24, 24, 24]. Since view falls back to
                // CIRCLE, a radio group with no view key takes this branch and ignores any
                // radio_radius it carries.
                listOf(
                    checkboxSize,
                    checkboxSize,
                    checkboxSize,
                    checkboxSize
                )
            } else checkboxRadius,
            null,
            checkmarkIcon,
            checkmarkSize,
        )
    }
}
