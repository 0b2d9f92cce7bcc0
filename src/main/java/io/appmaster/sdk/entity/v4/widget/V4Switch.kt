/*
 * Models a switch widget that kotlinx.serialization reads and writes through nullable backing
 * fields, with each JSON key mapped by its SerialName. Public properties wrap those fields and
 * swap a fixed default in for null, so readers never see null. The fields stay null until
 * something is set, which lets the two merge methods tell values that were given apart from values
 * that are only defaulted. Both merges copy fields from another V4Switch and then hand control to
 * the base widget's merge of the same kind.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every backing field defaults to null, so a JSON object missing a key decodes with that field
 * unset. Data-class equality covers only these primary-constructor fields.
 */
@Serializable
data class V4Switch(

    @SerialName("value") private var _value: Boolean? = null,
    @SerialName("label") private var _label: String? = null,
    @SerialName("thumb_color") private var _thumbColor: String? = null,
    @SerialName("unchecked_thumb_icon") private var _uncheckedThumbIcon: String? = null,
    @SerialName("unchecked_rail_color") private var _uncheckedRailColor: String? = null,
    @SerialName("unchecked_icon_color") private var _uncheckedIconColor: String? = null,
    @SerialName("checked_thumb_icon") private var _checkedThumbIcon: String? = null,
    @SerialName("checked_rail_color") private var _checkedRailColor: String? = null,
    @SerialName("checked_icon_color") private var _checkedIconColor: String? = null,
    @SerialName("indent") private var _indent: Int? = null,
    @SerialName("label_position") private var _labelPosition: V4CheckboxLabelPosition? = null,
    @SerialName("label_width") private var _labelWidth: V4CheckboxLabelWidth? = null,
    @SerialName("label_font") private var _labelFont: V4Font? = null

) : V4BaseWidget() {

    /**
     * Builds a switch from plain property names, leaving value unset.
     */
    constructor(
        label: String?,
        thumbColor: String?,
        uncheckedThumbIcon: String?,
        uncheckedRailColor: String?,
        uncheckedIconColor: String?,
        checkedThumbIcon: String?,
        checkedRailColor: String?,
        checkedIconColor: String?,
        indent: Int?,
        labelPosition: V4CheckboxLabelPosition?,
        labelWidth: V4CheckboxLabelWidth?,
        labelFont: V4Font?,
    ) : this(
        null, label, thumbColor, uncheckedThumbIcon, uncheckedRailColor, uncheckedIconColor,
        checkedThumbIcon, checkedRailColor, checkedIconColor, indent, labelPosition, labelWidth, labelFont,
    )

    /**
     * Each getter returns a default only while the field is null, and it writes nothing back. Each
     * setter stores a non-null value, so after any assignment the field counts as given in later
     * merges.
     */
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

    /**
     * The unchecked and checked styles are separate fields with separate defaults. Setting
     * thumbColor leaves the six state-specific fields unset.
     */
    var thumbColor: String
        get() = _thumbColor ?: "#FFFFFF"
        set(value) {
            _thumbColor = value
        }

    var uncheckedThumbIcon: String
        get() = _uncheckedThumbIcon ?: "fa-solid fa-moon fa-fw"
        set(value) {
            _uncheckedThumbIcon = value
        }

    var uncheckedRailColor: String
        get() = _uncheckedRailColor ?: "#00000024"
        set(value) {
            _uncheckedRailColor = value
        }

    var uncheckedIconColor: String
        get() = _uncheckedIconColor ?: "#767C82"
        set(value) {
            _uncheckedIconColor = value
        }

    var checkedThumbIcon: String
        get() = _checkedThumbIcon ?: "fa-solid fa-sun fa-fw"
        set(value) {
            _checkedThumbIcon = value
        }

    var checkedRailColor: String
        get() = _checkedRailColor ?: "#59CF6D"
        set(value) {
            _checkedRailColor = value
        }

    var checkedIconColor: String
        get() = _checkedIconColor ?: "#59CF6D"
        set(value) {
            _checkedIconColor = value
        }

    /**
     * An unset indent reads as 8, but it is still null for merging and for equality. So a switch
     * with indent assigned 8 is not equal to one that left indent unset.
     */
    var indent: Int
        get() = _indent ?: 8
        set(value) {
            _indent = value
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

    /**
     * While unset, each read builds a new V4Font. Changes made to that returned object are lost,
     * so assign a font to keep it.
     */
    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) {
            _labelFont = value
        }
    /**
     * Fills only the fields this switch leaves null, taking them from the given widget. Fields
     * already set here are kept, so this widget wins. Example: if this indent is unset and the
     * other's is 12, indent becomes 12. If both are unset, the field stays null and still reads as
     * 8.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        // The cast throws ClassCastException when the argument is not a V4Switch, so callers must
        // pair switches only.
        val newWidget = widget as V4Switch

        // Both tests read backing fields, not properties, so a default such as false or 8 never
        // counts as a value to copy.
        if (_value == null && newWidget._value != null) {
            value = newWidget.value
        }
        if (_label == null && newWidget._label != null) {
            label = newWidget.label
        }
        if (_thumbColor == null && newWidget._thumbColor != null) {
            thumbColor = newWidget.thumbColor
        }
        if (_uncheckedThumbIcon == null && newWidget._uncheckedThumbIcon != null) {
            uncheckedThumbIcon = newWidget.uncheckedThumbIcon
        }
        if (_uncheckedRailColor == null && newWidget._uncheckedRailColor != null) {
            uncheckedRailColor = newWidget.uncheckedRailColor
        }
        if (_uncheckedIconColor == null && newWidget._uncheckedIconColor != null) {
            uncheckedIconColor = newWidget.uncheckedIconColor
        }
        if (_checkedThumbIcon == null && newWidget._checkedThumbIcon != null) {
            checkedThumbIcon = newWidget.checkedThumbIcon
        }
        if (_checkedRailColor == null && newWidget._checkedRailColor != null) {
            checkedRailColor = newWidget.checkedRailColor
        }
        if (_checkedIconColor == null && newWidget._checkedIconColor != null) {
            checkedIconColor = newWidget.checkedIconColor
        }
        if (_indent == null && newWidget._indent != null) {
            indent = newWidget.indent
        }
        if (_labelPosition == null && newWidget._labelPosition != null) {
            labelPosition = newWidget.labelPosition
        }
        if (_labelWidth == null && newWidget._labelWidth != null) {
            labelWidth = newWidget.labelWidth
        }
        if (_labelFont == null && newWidget._labelFont != null) {
            labelFont = newWidget.labelFont
        }

        // The base-class merge runs after this class's own fields are copied, and its result is
        // what gets returned.
        return super.mergeIfNull(widget)
    }
    /**
     * Copies every field the given widget has set, overwriting this switch's values, so the
     * argument wins. Example: this indent 4 merged with indent 12 gives 12. Merged with an unset
     * indent, it stays 4. A null in the argument never clears a field here.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val newWidget = widget as V4Switch
        if (newWidget._value != null) {
            value = newWidget.value
        }
        if (newWidget._label != null) {
            label = newWidget.label
        }
        if (newWidget._thumbColor != null) {
            thumbColor = newWidget.thumbColor
        }
        if (newWidget._uncheckedThumbIcon != null) {
            uncheckedThumbIcon = newWidget.uncheckedThumbIcon
        }
        if (newWidget._uncheckedRailColor != null) {
            uncheckedRailColor = newWidget.uncheckedRailColor
        }
        if (newWidget._uncheckedIconColor != null) {
            uncheckedIconColor = newWidget.uncheckedIconColor
        }
        if (newWidget._checkedThumbIcon != null) {
            checkedThumbIcon = newWidget.checkedThumbIcon
        }
        if (newWidget._checkedRailColor != null) {
            checkedRailColor = newWidget.checkedRailColor
        }
        if (newWidget._checkedIconColor != null) {
            checkedIconColor = newWidget.checkedIconColor
        }
        if (newWidget._indent != null) {
            indent = newWidget.indent
        }
        if (newWidget._labelPosition != null) {
            labelPosition = newWidget.labelPosition
        }
        if (newWidget._labelWidth != null) {
            labelWidth = newWidget.labelWidth
        }
        if (newWidget._labelFont != null) {
            labelFont = newWidget.labelFont
        }

        // Base-class fields are merged last, with the same argument.
        return super.merge(widget)
    }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        val other = widget as V4Switch
        // The == check uses the data-class equals, which compares only the nullable constructor
        // fields. super.isEqual then covers the base state, which that equals leaves out.
        return other == this && super.isEqual(widget)
    }

}
