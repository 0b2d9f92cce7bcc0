/*
 * Describes a checkbox widget whose settings are read from and written to serialized data, and
 * combines two such widgets. Each setting sits in a nullable private backing field whose serial
 * name is its wire key. A public property of the same name returns a fixed default when that field
 * is null, and its setter always stores a non-null value. The class tells settings that were given
 * apart from settings left unset by whether the backing field is null. isEqual, merge and
 * mergeIfNull each work on these backing fields first and then hand on to the matching
 * V4BaseWidget method.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The constructor parameters are the backing fields, so deserialization fills only the keys that
 * are present and leaves the rest null. Because this is a data class, the generated equals,
 * hashCode and copy use these fields and not the public properties.
 */
@Serializable
data class V4Checkbox(
    @SerialName("value")
    private var _value: Boolean? = null,

    @SerialName("label")
    private var _label: String? = null,

    @SerialName("checked_color")
    private var _checkedColor: String? = null,

    @SerialName("checked_border")
    private var _checkedBorder: String? = null,

    @SerialName("checkmark_color")
    private var _checkmarkColor: String? = null,

    @SerialName("checkbox_size")
    private var _checkboxSize: Int? = null,

    @SerialName("unchecked_color")
    private var _uncheckedColor: String? = null,

    @SerialName("view")
    private var _view: V4CheckboxView? = null,

    @SerialName("checkbox_radius")
    private var _checkboxRadius: List<Int>? = null,

    @SerialName("indent")
    private var _indent: Int? = null,

    @SerialName("checkmark_icon")
    private var _checkmarkIcon: String? = null,

    @SerialName("checkmark_size")
    private var _checkmarkSize: Int? = null,

    @SerialName("label_position")
    private var _labelPosition: V4CheckboxLabelPosition? = null,

    @SerialName("label_width")
    private var _labelWidth: V4CheckboxLabelWidth? = null,

    @SerialName("label_icon")
    private var _labelIcon: String? = null,

    @SerialName("label_icon_size")
    private var _labelIconSize: Int? = null,

    @SerialName("label_icon_indent")
    private var _labelIconIndent: Int? = null,

    @SerialName("label_icon_color")
    private var _labelIconColor: String? = null,

    @SerialName("label_font")
    private var _labelFont: V4Font? = null
) : V4BaseWidget() {
    // Every property below follows this pattern. The getter falls back to a default only while the
    // backing field is null, so reading a property never changes it. Any assignment, even one
    // equal to the default, makes the setting explicit for merge, mergeIfNull and equality.
    var value: Boolean
        get() = _value ?: false
        set(value) {
            _value = value
        }

    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var checkedColor: String
        get() = _checkedColor ?: "#59CF6DFF"
        set(value) {
            _checkedColor = value
        }

    var checkedBorder: String
        get() = _checkedBorder ?: "#59CF6DFF"
        set(value) {
            _checkedBorder = value
        }

    var checkmarkColor: String
        get() = _checkmarkColor ?: "#FFFFFFFF"
        set(value) {
            _checkmarkColor = value
        }

    var checkboxSize: Int
        get() = _checkboxSize ?: 20
        set(value) {
            _checkboxSize = value
        }

    var uncheckedColor: String
        get() = _uncheckedColor ?: "#00000024"
        set(value) {
            _uncheckedColor = value
        }

    var view: V4CheckboxView
        get() = _view ?: V4CheckboxView.SQUARE
        set(value) {
            _view = value
        }

    // While unset, this returns the shared emptyIntList instead of building a new list on each
    // read.
    var checkboxRadius: List<Int>
        get() = _checkboxRadius ?: emptyIntList
        set(value) {
            _checkboxRadius = value
        }

    var indent: Int
        get() = _indent ?: 8
        set(value) {
            _indent = value
        }

    var checkmarkIcon: String
        get() = _checkmarkIcon ?: "fa-solid fa-check fa-fw"
        set(value) {
            _checkmarkIcon = value
        }

    var checkmarkSize: Int
        get() = _checkmarkSize ?: 20
        set(value) {
            _checkmarkSize = value
        }

    var labelPosition: V4CheckboxLabelPosition
        get() = _labelPosition ?: V4CheckboxLabelPosition.RIGHT
        set(value) {
            _labelPosition = value
        }

    var labelWidth: V4CheckboxLabelWidth
        get() = _labelWidth ?: V4CheckboxLabelWidth.AUTO
        set(value) {
            _labelWidth = value
        }

    var labelIcon: String
        get() = _labelIcon ?: ""
        set(value) {
            _labelIcon = value
        }

    var labelIconSize: Int
        get() = _labelIconSize ?: 14
        set(value) {
            _labelIconSize = value
        }

    var labelIconColor: String
        get() = _labelIconColor ?: ""
        set(value) {
            _labelIconColor = value
        }

    var labelIconIndent: Int
        get() = _labelIconIndent ?: 8
        set(value) {
            _labelIconIndent = value
        }

    // While unset, each read builds a fresh V4Font. Changes made to that returned object are not
    // stored here unless it is assigned back through the setter.
    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) {
            _labelFont = value
        }

    // The cast throws ClassCastException for any other widget type. The data-class equality
    // compares raw backing fields, so an unset checkboxSize does not equal an explicit 20, even
    // though both read as 20. The super call covers state held by V4BaseWidget, which the
    // data-class equals leaves out.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4Checkbox == this && super.isEqual(widget)
    }

    // Overlay merge: each setting that the incoming widget set explicitly replaces this widget's
    // value, whether or not this one was set. Unset incoming settings leave this widget unchanged.
    // Example: this indent is 4; incoming indent unset keeps 4, and incoming indent 12 gives 12.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // Throws ClassCastException if the other widget is not a V4Checkbox. Calling code must
        // pair widgets of the same kind.
        widget as V4Checkbox
        // The test uses the backing field, not the getter, because the getter would turn an unset
        // value into its default and overwrite real data.
        if (widget._value != null) {
            value = widget.value
        }
        if (widget._label != null) {
            label = widget.label
        }
        if (widget._checkedColor != null) {
            checkedColor = widget.checkedColor
        }
        if (widget._checkedBorder != null) {
            checkedBorder = widget.checkedBorder
        }
        if (widget._checkmarkColor != null) {
            checkmarkColor = widget.checkmarkColor
        }
        if (widget._checkboxSize != null) {
            checkboxSize = widget.checkboxSize
        }
        if (widget._uncheckedColor != null) {
            uncheckedColor = widget.uncheckedColor
        }
        if (widget._view != null) {
            view = widget.view
        }
        if (widget._checkboxRadius != null) {
            checkboxRadius = widget.checkboxRadius
        }
        if (widget._indent != null) {
            indent = widget.indent
        }
        if (widget._checkmarkIcon != null) {
            checkmarkIcon = widget.checkmarkIcon
        }
        if (widget._checkmarkSize != null) {
            checkmarkSize = widget.checkmarkSize
        }
        if (widget._labelPosition != null) {
            labelPosition = widget.labelPosition
        }
        if (widget._labelWidth != null) {
            labelWidth = widget.labelWidth
        }
        if (widget._labelIcon != null) {
            labelIcon = widget.labelIcon
        }
        if (widget._labelIconColor != null) {
            labelIconColor = widget.labelIconColor
        }
        if (widget._labelIconSize != null) {
            labelIconSize = widget.labelIconSize
        }
        if (widget._labelIconIndent != null) {
            labelIconIndent = widget.labelIconIndent
        }
        if (widget._labelFont != null) {
            labelFont = widget.labelFont
        }
        // The base-class fields are merged last, and the result of that call is what this method
        // returns.
        return super.merge(widget)
    }

    // Fill-in merge: a setting is copied only when this widget leaves it unset and the other
    // widget sets it. Settings already present here always win. Example: this indent is 4 and the
    // other is 12, so it stays 4; this indent is unset and the other is 12, so it becomes 12.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Checkbox
        // Both nullness checks are needed. Without the second, an unset incoming field would be
        // read through its getter and stored as an explicit default.
        if (_value == null && widget._value != null) {
            value = widget.value
        }
        if (_label == null && widget._label != null) {
            label = widget.label
        }
        if (_checkedColor == null && widget._checkedColor != null) {
            checkedColor = widget.checkedColor
        }
        if (_checkedBorder == null && widget._checkedBorder != null) {
            checkedBorder = widget.checkedBorder
        }
        if (_checkmarkColor == null && widget._checkmarkColor != null) {
            checkmarkColor = widget.checkmarkColor
        }
        if (_checkboxSize == null && widget._checkboxSize != null) {
            checkboxSize = widget.checkboxSize
        }
        if (_uncheckedColor == null && widget._uncheckedColor != null) {
            uncheckedColor = widget.uncheckedColor
        }
        if (_view == null && widget._view != null) {
            view = widget.view
        }
        if (_checkboxRadius == null && widget._checkboxRadius != null) {
            checkboxRadius = widget.checkboxRadius
        }
        if (_indent == null && widget._indent != null) {
            indent = widget.indent
        }
        if (_checkmarkIcon == null && widget._checkmarkIcon != null) {
            checkmarkIcon = widget.checkmarkIcon
        }
        if (_checkmarkSize == null && widget._checkmarkSize != null) {
            checkmarkSize = widget.checkmarkSize
        }
        if (_labelPosition == null && widget._labelPosition != null) {
            labelPosition = widget.labelPosition
        }
        if (_labelWidth == null && widget._labelWidth != null) {
            labelWidth = widget.labelWidth
        }
        if (_labelIcon == null && widget._labelIcon != null) {
            labelIcon = widget.labelIcon
        }
        if (_labelIconColor == null && widget._labelIconColor != null) {
            labelIconColor = widget.labelIconColor
        }
        if (_labelIconSize == null && widget._labelIconSize != null) {
            labelIconSize = widget.labelIconSize
        }
        if (_labelIconIndent == null && widget._labelIconIndent != null) {
            labelIconIndent = widget.labelIconIndent
        }
        if (_labelFont == null && widget._labelFont != null) {
            labelFont = widget.labelFont
        }
        // The base-class fields are filled in the same way, and the result of that call is what
        // this method returns.
        return super.mergeIfNull(widget)
    }
}
