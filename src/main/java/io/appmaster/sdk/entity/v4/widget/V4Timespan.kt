package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @property label A string that describes what the Timespan represents.
 * @property placeholder The text that is visible when the Timespan is not in use.
 * @property assistiveText Additional text that describes the information in the Timespan.
 * @property labelFont The font of the label.
 * @property assistiveFont The font of the assistive text.
 * @property inputBackgroundColor The color to use for the input background.
 * @property borderless Set to true to hide the background and border of the widget.
 * @property timeUnits Whether time unit labels are shown.
 * @property labelType The label type; fixed by default.
 * @property labelPosition The position of the label; top by default.
 * @property inputRadius The corner radius values of the input; missing entries count as 0.
 * @property requiredMark Whether the widget shows a required mark.
 * @property placeholderColor The color to use for the placeholder text.
 * @property debounce Delay applied to input changes.
 * @property validationStatus The status of validation for this component.
 * @property validationMessage A validation message that is presented to the user.
 * @property showValidateIcon When set to true, the component shows an icon describing the validation status.
 * @property borderWidth Border width of the component.
 * @property cellHeight A Size element. Height of the cell for the view.
 * @property cellWidth A Size element. Width of the cell for the view.
 * @property cellSpace A Size element. Space between cells.
 * @property view The way the Timespan is formatted and spaced; separated by default.
 * @property includedFields The time fields the Timespan consists of.
 * @property value The Timespan value.
 */
@Serializable
data class V4Timespan(
    @SerialName("label")
    private var _label: String? = null,
    @SerialName("placeholder")
    private var _placeholder: String? = null,
    @SerialName("assistive_text")
    private var _assistiveText: String? = null,
    @SerialName("label_font")
    private var _labelFont: V4Font? = null,
    @SerialName("assistive_font")
    private var _assistiveFont: V4Font? = null,
    @SerialName("input_background_color")
    private var _inputBackgroundColor: String? = null,
    @SerialName("input_border_width")
    private var _borderWidth: V4Size? = null,
    @SerialName("debounce")
    private var _debounce: Int? = null,
    @SerialName("borderless")
    private var _borderless: Boolean? = null,
    @SerialName("time_units")
    private var _timeUnits: Boolean? = null,
    @SerialName("label_type")
    private var _labelType: V4LabelType? = null,
    @SerialName("label_position")
    private var _labelPosition: V4LabelPosition? = null,
    @SerialName("required_mark")
    private var _requiredMark: Boolean? = null,
    @SerialName("placeholder_color")
    private var _placeholderColor: String? = null,
    @SerialName("validation_status")
    private var _validationStatus: V4ValidationStatus? = null,
    @SerialName("validation_message")
    private var _validationMessage: String? = null,
    @SerialName("show_validate_icon")
    private var _showValidateIcon: Boolean? = null,
    @SerialName("cell_height")
    private var _cellHeight: V4Size? = null,
    @SerialName("cell_width")
    private var _cellWidth: V4Size? = null,
    @SerialName("cell_space")
    private var _cellSpace: V4Size? = null,
    @SerialName("input_radius")
    private var _inputRadius: List<Int?>? = null,
    @SerialName("included_fields")
    private var _includedFields: List<V4TimespanFormat>? = null,
    @SerialName("view")
    private var _view: V4TimespanView? = null,
    @SerialName("value")
    private var _value: Long? = null
) : V4BaseWidget() {

    // Each getter falls back to a default without storing it, so the backing field stays null.
    // Null means "unset", which is what merge and mergeIfNull test for.
    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) {
            _placeholder = value
        }

    var assistiveText: String
        get() = _assistiveText ?: ""
        set(value) {
            _assistiveText = value
        }

    var labelFont: V4Font
        get() = _labelFont ?: V4Font()
        set(value) {
            _labelFont = value
        }

    var assistiveFont: V4Font
        get() = _assistiveFont ?: V4Font()
        set(value) {
            _assistiveFont = value
        }

    var inputBackgroundColor: String
        get() = _inputBackgroundColor ?: ""
        set(value) {
            _inputBackgroundColor = value
        }

    // With no width set, the border is 1.0, not zero.
    var borderWidth: V4Size
        get() = _borderWidth ?: V4Size(1.0)
        set(value) {
            _borderWidth = value
        }

    var debounce: Int
        get() = _debounce ?: 0
        set(value) {
            _debounce = value
        }

    var borderless: Boolean
        get() = _borderless ?: false
        set(value) {
            _borderless = value
        }

    var timeUnits: Boolean
        get() = _timeUnits ?: false
        set(value) {
            _timeUnits = value
        }

    var labelType: V4LabelType
        get() = _labelType ?: V4LabelType.FIXED
        set(value) {
            _labelType = value
        }

    var labelPosition: V4LabelPosition
        get() = _labelPosition ?: V4LabelPosition.TOP
        set(value) {
            _labelPosition = value
        }

    var requiredMark: Boolean
        get() = _requiredMark ?: false
        set(value) {
            _requiredMark = value
        }

    var placeholderColor: String
        get() = _placeholderColor ?: "#CECECEFF"
        set(value) {
            _placeholderColor = value
        }

    var validationStatus: V4ValidationStatus
        get() = _validationStatus ?: V4ValidationStatus.NONE
        set(value) {
            _validationStatus = value
        }

    var validationMessage: String
        get() = _validationMessage ?: ""
        set(value) {
            _validationMessage = value
        }

    var showValidateIcon: Boolean
        get() = _showValidateIcon ?: false
        set(value) {
            _showValidateIcon = value
        }

    // With no height set, cells are 44 points tall.
    var cellHeight: V4Size
        get() = _cellHeight ?: V4Size(44.0, V4Unit.POINT)
        set(value) {
            _cellHeight = value
        }

    var cellWidth: V4Size
        get() = _cellWidth ?: V4Size()
        set(value) {
            _cellWidth = value
        }

    var cellSpace: V4Size
        get() = _cellSpace ?: V4Size()
        set(value) {
            _cellSpace = value
        }

    // A new list is built on every read, with null entries read as 0: stored [4, null, 8, null]
    // reads as [4, 0, 8, 0]. Changing the returned list does not change the widget.
    var inputRadius: List<Int>
        get() = _inputRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) {
            // The caller's list is stored as is, not copied.
            _inputRadius = value
        }

    // When unset, every read returns a new empty ArrayList, so items added to it are never kept.
    // Assign the property to store fields.
    var includedFields: List<V4TimespanFormat>
        get() = _includedFields ?: ArrayList()
        set(value) {
            _includedFields = value
        }

    var view: V4TimespanView
        get() = _view ?: V4TimespanView.SEPARATED
        set(value) {
            _view = value
        }

    // Unlike the other properties, value has no default. It stays null until set, and the setter
    // accepts null.
    var value: Long?
        get() = _value
        set(value) {
            _value = value
        }

    // Throws ClassCastException if widget is not a V4Timespan. Data class equality compares only
    // the constructor fields, so an unset field and one set to its default value are not equal.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4Timespan) == this && super.isEqual(widget)
    }

    // Copies only the fields that are set on widget, so an unset field never clears a value here.
    // The cast throws ClassCastException for any other widget type.
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Timespan
        widget._label?.let { this.label = it }
        widget._placeholder?.let { this.placeholder = it }
        widget._assistiveText?.let { this.assistiveText  = it }
        // The font is not replaced. widget's font is merged into this widget's font, or into a new
        // default V4Font when none is set, and the result is stored back.
        widget._labelFont?.let { this.labelFont = this.labelFont.also { font -> font.merge(it) } }
        widget._assistiveFont?.let { this.assistiveFont = this.assistiveFont.also { font -> font.merge(it) } }
        // value is copied only when widget has one, so merge cannot reset value to null.
        widget._value?.let { this.value  = it }
        widget._inputBackgroundColor?.let { this.inputBackgroundColor  = it }
        widget._borderWidth?.let { this.borderWidth  = it }
        widget._debounce?.let { this.debounce  = it }
        widget._borderless?.let { this.borderless  = it }
        widget._timeUnits?.let { this.timeUnits  = it }
        widget._labelType?.let { this.labelType  = it }
        widget._labelPosition?.let { this.labelPosition  = it }
        widget._requiredMark?.let { this.requiredMark  = it }
        widget._placeholderColor?.let { this.placeholderColor  = it }
        widget._validationStatus?.let { this.validationStatus  = it }
        widget._validationMessage?.let { this.validationMessage  = it }
        widget._showValidateIcon?.let { this.showValidateIcon  = it }
        // Reads widget.inputRadius rather than the raw list, so null radius entries are stored as
        // 0.
        widget._inputRadius?.let { this.inputRadius  = widget.inputRadius }
        widget._cellHeight?.let { this.cellHeight  = it }
        widget._cellWidth?.let { this.cellWidth  = it }
        widget._cellSpace?.let { this.cellSpace  = it }
        // widget.includedFields equals the raw list here, because the raw list is already known to
        // be non-null.
        widget._includedFields?.let { this.includedFields  = widget.includedFields }
        widget._view?.let { this.view  = it }
        // The base class merges its own fields after this class's fields.
        return super.merge(widget)
    }

    // Fills only the fields that are still unset here, taking them from widget. Fields already
    // set, even to a default value, are kept.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Timespan
        if (this._label == null) widget._label?.let { this.label = it }
        if (this._placeholder == null) widget._placeholder?.let { this.placeholder = it }
        if (this._assistiveText == null) widget._assistiveText?.let { this.assistiveText  = it }
        // Runs only when no label font is set, so the merge always starts from a new default
        // V4Font.
        if (this._labelFont == null) widget._labelFont?.let { this.labelFont = this.labelFont.also { font -> font.merge(it) } }
        if (this._assistiveFont == null) widget._assistiveFont?.let { this.assistiveFont = this.assistiveFont.also { font -> font.merge(it) } }
        if (this._value == null) widget._value?.let { this.value  = it }
        if (this._inputBackgroundColor == null) widget._inputBackgroundColor?.let { this.inputBackgroundColor  = it }
        if (this._borderWidth == null) widget._borderWidth?.let { this.borderWidth  = it }
        if (this._debounce == null) widget._debounce?.let { this.debounce  = it }
        if (this._borderless == null) widget._borderless?.let { this.borderless  = it }
        if (this._timeUnits == null) widget._timeUnits?.let { this.timeUnits  = it }
        if (this._labelType == null) widget._labelType?.let { this.labelType  = it }
        if (this._labelPosition == null) widget._labelPosition?.let { this.labelPosition  = it }
        if (this._requiredMark == null) widget._requiredMark?.let { this.requiredMark  = it }
        if (this._placeholderColor == null) widget._placeholderColor?.let { this.placeholderColor  = it }
        if (this._validationStatus == null) widget._validationStatus?.let { this.validationStatus  = it }
        if (this._validationMessage == null) widget._validationMessage?.let { this.validationMessage  = it }
        if (this._showValidateIcon == null) widget._showValidateIcon?.let { this.showValidateIcon  = it }
        // As in merge, null radius entries from widget become 0 when copied.
        if (this._inputRadius == null) widget._inputRadius?.let { this.inputRadius  = widget.inputRadius }
        if (this._cellHeight == null) widget._cellHeight?.let { this.cellHeight  = it }
        if (this._cellWidth == null) widget._cellWidth?.let { this.cellWidth  = it }
        if (this._cellSpace == null) widget._cellSpace?.let { this.cellSpace  = it }
        if (this._includedFields == null) widget._includedFields?.let { this.includedFields  = widget.includedFields }
        if (this._view == null) widget._view?.let { this.view  = it }
        return super.mergeIfNull(widget)
    }
}
