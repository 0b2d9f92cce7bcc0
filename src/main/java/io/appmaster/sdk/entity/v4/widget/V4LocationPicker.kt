/*
 * Holds the settings of a location-picker input widget and builds the navigation action that opens
 * its geo picker. Each setting is stored in a nullable backing field that is serialized under its
 * own JSON key, and each field is read through a public property that supplies a default when the
 * field is null. A null field means "not set" rather than "set to the default", and the merge
 * methods depend on that difference. merge lets another widget's set fields overwrite this one,
 * while mergeIfNull only fills fields that are still unset here. Both methods finish by delegating
 * to the base widget.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffGeoPickerQueryParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Some JSON keys differ from the property names, for example _format reads "format2" and
 * _actionButtonType reads "action_button_type2". Because this is a data class, the generated
 * equals compares every backing field in the constructor. It does not look at state kept in
 * V4BaseWidget.
 */
@Serializable
data class V4LocationPicker(
    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("assistive_text") private var _assistiveText: String? = null,
    @SerialName("label_font") private var _labelFont: V4Font? = null,
    @SerialName("assistive_font") private var _assistiveFont: V4Font? = null,
    @SerialName("debounce") private var _debounce: Int? = null,
    @SerialName("value") private var _value: String? = null,
    @SerialName("clearable") private var _clearable: Boolean? = null,
    @SerialName("icon_prefix") private var _iconPrefix: String? = null,
    @SerialName("indent") private var _indent: V4Size? = null,
    @SerialName("input_height") private var _inputHeight: V4Size? = null,
    @SerialName("input_background_color") private var _inputBackgroundColor: String? = null,
    @SerialName("input_border_width") private var _borderWidth: V4Size? = null,
    @SerialName("borderless") private var _borderless: Boolean? = null,
    @SerialName("label_type") private var _labelType: V4LabelType? = null,
    @SerialName("label_position") private var _labelPosition: V4LabelPosition? = null,
    @SerialName("required_mark") private var _requiredMark: Boolean? = null,
    @SerialName("placeholder_color") private var _placeholderColor: String? = null,
    @SerialName("validation_status") private var _validationStatus: V4ValidationStatus? = null,
    @SerialName("validation_message") private var _validationMessage: String? = null,
    @SerialName("show_validate_icon") private var _showValidateIcon: Boolean? = null,
    @SerialName("keyboard_type") private var _keyboardType: V4KeyboardType? = null,
    @SerialName("input_radius") private var _inputRadius: List<Int?>? = null,
    @SerialName("format2") private var _format: V4LocationFormat? = null,
    @SerialName("action_button_type2") private var _actionButtonType: V4ActionButtonType? = null,
    @SerialName("action_button_icon2") private var _actionButtonIcon: String? = null,
    @SerialName("action_button_width2") private var _actionButtonWidth: V4Size? = null,
    @SerialName("zoom") private var _zoom: Int? = null,
    @SerialName("use_user_location") private var _useUserLocation: Boolean? = null,
    @SerialName("map_layer") private var _mapLayer: V4LocationMapLayer? = null,
    @SerialName("map_provider") private var _mapProvider: V4LocationMapProvider? = null,
) : V4BaseWidget() {
    // The setter always makes the backing field non-null, even when it is given the default value.
    // After that, mergeIfNull treats the field as set and will no longer fill it.
    var label: String
        get() = _label.orEmpty()
        set(value) {
            _label = value
        }
    var placeholder: String
        get() = _placeholder.orEmpty()
        set(value) {
            _placeholder = value
        }
    var assistiveText: String
        get() = _assistiveText.orEmpty()
        set(value) {
            _assistiveText = value
        }
    // When the field is unset, the getter builds a new V4Font on every read. Changing that
    // returned object has no effect unless it is assigned back through the setter.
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
    var debounce: Int
        get() = _debounce ?: 0
        set(value) {
            _debounce = value
        }
    var value: String
        get() = _value.orEmpty()
        set(value) {
            _value = value
        }
    var clearable: Boolean
        get() = _clearable ?: false
        set(value) {
            _clearable = value
        }
    var iconPrefix: String
        get() = _iconPrefix.orEmpty()
        set(value) {
            _iconPrefix = value
        }
    // When unset, this is 16.0 with V4Size's default unit. By contrast, inputHeight and
    // actionButtonWidth name V4Unit.POINT explicitly.
    var indent: V4Size
        get() = _indent ?: V4Size(16.0)
        set(value) {
            _indent = value
        }
    var inputHeight: V4Size
        get() = _inputHeight ?: V4Size(44.0, V4Unit.POINT)
        set(value) {
            _inputHeight = value
        }
    var inputBackgroundColor: String
        get() = _inputBackgroundColor.orEmpty()
        set(value) {
            _inputBackgroundColor = value
        }
    var borderWidth: V4Size
        get() = _borderWidth ?: V4Size(1.0)
        set(value) {
            _borderWidth = value
        }
    var borderless: Boolean
        get() = _borderless ?: false
        set(value) {
            _borderless = value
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
        get() = _validationMessage.orEmpty()
        set(value) {
            _validationMessage = value
        }
    var showValidateIcon: Boolean
        get() = _showValidateIcon ?: false
        set(value) {
            _showValidateIcon = value
        }
    var keyboardType: V4KeyboardType
        get() = _keyboardType ?: V4KeyboardType.DEFAULT
        set(value) {
            _keyboardType = value
        }
    // Null entries in the stored list read back as 0, so [4, null, 4, null] becomes [4, 0, 4, 0].
    // An unset list reads as emptyIntList. Each read builds a new list.
    var inputRadius: List<Int>
        get() = _inputRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) {
            _inputRadius = value
        }
    // When unset, this reads as V4LocationFormat.DD. getDefaultGeoPickerAction passes its value on
    // to the picker.
    var format: V4LocationFormat
        get() = _format ?: V4LocationFormat.DD
        set(value) {
            _format = value
        }
    var actionButtonType: V4ActionButtonType
        get() = _actionButtonType ?: V4ActionButtonType.MAP
        set(value) {
            _actionButtonType = value
        }
    var actionButtonIcon: String
        get() = _actionButtonIcon ?: "fa-solid fa-location-crosshairs fa-fw"
        set(value) {
            _actionButtonIcon = value
        }
    var actionButtonWidth: V4Size
        get() = _actionButtonWidth ?: V4Size(44.0, V4Unit.POINT)
        set(value) {
            _actionButtonWidth = value
        }
    // When unset, this reads as 10.
    var zoom: Int
        get() = _zoom ?: 10
        set(value) {
            _zoom = value
        }
    var useUserLocation: Boolean
        get() = _useUserLocation ?: false
        set(value) {
            _useUserLocation = value
        }
    var mapLayer: V4LocationMapLayer
        get() = _mapLayer ?: V4LocationMapLayer.MAP
        set(value) {
            _mapLayer = value
        }
    // When unset, this reads as AUTO. The default action forwards it together with format and
    // mapLayer.
    var mapProvider: V4LocationMapProvider
        get() = _mapProvider ?: V4LocationMapProvider.AUTO
        set(value) {
            _mapProvider = value
        }

    // Builds an add-type navigation to "mas-geo-picker". The caller's inputKey, value and
    // viewModelName are sent with this widget's format, mapProvider and mapLayer, which are read
    // through the getters, so unset fields send their defaults. The shown code always returns a
    // non-null action even though the return type allows null.
    fun getDefaultGeoPickerAction(
        json: Json,
        inputKey: String,
        value: String,
        viewModelName: String,
    ): BffAction? {
        val params = BffNavigateActionParams("mas-geo-picker", "mas-geo-picker", BffNavigationType.ADD)
        // queryParams must be set before params is encoded below, because the action carries a
        // JSON snapshot of params taken at encoding time.
        params.queryParams = json.encodeToJsonElement(
            BffGeoPickerQueryParams(
                inputKey,
                value,
                viewModelName,
                format.value,
                mapProvider.value,
                mapLayer.value,
            ),
        )
        // The action is built from fixed literals and the NAVIGATE type, with the navigation
        // params already encoded as a JsonElement using the caller's Json instance.
        return BffAction(
            "aTwq7dHWU8IDSbcjsaRew",
            "core.application",
            "c-app",
            BffActionType.NAVIGATE,
            0L,
            json.encodeToJsonElement(params),
        )
    }

    // The cast throws ClassCastException if widget is not a V4LocationPicker. The data-class ==
    // compares all backing fields, so a null field and a field set to its default count as
    // different. super.isEqual adds the base class's own comparison.
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4LocationPicker == this && super.isEqual(widget)
    }

    // Overlays widget onto this object in place. Every field that is set in widget overwrites the
    // field here, and unset fields leave this object unchanged. For example, if this has label "A"
    // and widget has label null and placeholder "B", the label stays "A" and the placeholder
    // becomes "B".
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // The cast throws if widget is a different widget type. After it, widget is smart-cast,
        // which lets the lines below read its private backing fields.
        widget as V4LocationPicker
        if (widget._label != null) label = widget.label
        if (widget._placeholder != null) placeholder = widget.placeholder
        if (widget._assistiveText != null) assistiveText = widget.assistiveText
        // Fonts are combined instead of replaced: widget's font is merged into this font, or into
        // a new default V4Font if none is set. The result is then assigned back, so the field
        // becomes set.
        if (widget._labelFont != null) labelFont = labelFont.apply { merge(widget.labelFont) }
        if (widget._assistiveFont != null) assistiveFont = assistiveFont.apply { merge(widget.assistiveFont) }
        if (widget._debounce != null) debounce = widget.debounce
        if (widget._value != null) value = widget.value
        if (widget._clearable != null) clearable = widget.clearable
        if (widget._iconPrefix != null) iconPrefix = widget.iconPrefix
        if (widget._indent != null) indent = widget.indent
        if (widget._inputHeight != null) inputHeight = widget.inputHeight
        if (widget._inputBackgroundColor != null) inputBackgroundColor = widget.inputBackgroundColor
        if (widget._borderWidth != null) borderWidth = widget.borderWidth
        if (widget._borderless != null) borderless = widget.borderless
        if (widget._labelType != null) labelType = widget.labelType
        if (widget._labelPosition != null) labelPosition = widget.labelPosition
        if (widget._requiredMark != null) requiredMark = widget.requiredMark
        if (widget._placeholderColor != null) placeholderColor = widget.placeholderColor
        if (widget._validationStatus != null) validationStatus = widget.validationStatus
        if (widget._validationMessage != null) validationMessage = widget.validationMessage
        if (widget._showValidateIcon != null) showValidateIcon = widget.showValidateIcon
        if (widget._keyboardType != null) keyboardType = widget.keyboardType
        // widget.inputRadius is read through its getter, so any null entries in widget's list
        // arrive here as 0.
        if (widget._inputRadius != null) inputRadius = widget.inputRadius
        if (widget._format != null) format = widget.format
        if (widget._actionButtonType != null) actionButtonType = widget.actionButtonType
        if (widget._actionButtonIcon != null) actionButtonIcon = widget.actionButtonIcon
        if (widget._actionButtonWidth != null) actionButtonWidth = widget.actionButtonWidth
        if (widget._zoom != null) zoom = widget.zoom
        if (widget._useUserLocation != null) useUserLocation = widget.useUserLocation
        if (widget._mapProvider != null) mapProvider = widget.mapProvider
        if (widget._mapLayer != null) mapLayer = widget.mapLayer
        // Base-class state is merged last, and its result is what the caller receives.
        return super.merge(widget)
    }

    // Fills only the fields that are still null here. A field that is already set keeps its value
    // even when widget differs. For example, zoom 5 here and 12 in widget stays 5, while an unset
    // zoom here becomes 12. As in merge, the cast throws for other widget types.
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4LocationPicker
        if (_label == null && widget._label != null) label = widget.label
        if (_placeholder == null && widget._placeholder != null) placeholder = widget.placeholder
        if (_assistiveText == null && widget._assistiveText != null) assistiveText = widget.assistiveText
        // _labelFont is null on this branch, so the getter supplies a new V4Font. The stored
        // result is therefore widget's font merged onto a default font, not a copy of widget's
        // font.
        if (_labelFont == null && widget._labelFont != null) labelFont = labelFont.apply { merge(widget.labelFont) }
        if (_assistiveFont == null && widget._assistiveFont != null) assistiveFont = assistiveFont.apply { merge(widget.assistiveFont) }
        if (_debounce == null && widget._debounce != null) debounce = widget.debounce
        if (_value == null && widget._value != null) value = widget.value
        if (_clearable == null && widget._clearable != null) clearable = widget.clearable
        if (_iconPrefix == null && widget._iconPrefix != null) iconPrefix = widget.iconPrefix
        if (_indent == null && widget._indent != null) indent = widget.indent
        if (_inputHeight == null && widget._inputHeight != null) inputHeight = widget.inputHeight
        if (_inputBackgroundColor == null && widget._inputBackgroundColor != null) inputBackgroundColor = widget.inputBackgroundColor
        if (_borderWidth == null && widget._borderWidth != null) borderWidth = widget.borderWidth
        if (_borderless == null && widget._borderless != null) borderless = widget.borderless
        if (_labelType == null && widget._labelType != null) labelType = widget.labelType
        if (_labelPosition == null && widget._labelPosition != null) labelPosition = widget.labelPosition
        if (_requiredMark == null && widget._requiredMark != null) requiredMark = widget.requiredMark
        if (_placeholderColor == null && widget._placeholderColor != null) placeholderColor = widget.placeholderColor
        if (_validationStatus == null && widget._validationStatus != null) validationStatus = widget.validationStatus
        if (_validationMessage == null && widget._validationMessage != null) validationMessage = widget.validationMessage
        if (_showValidateIcon == null && widget._showValidateIcon != null) showValidateIcon = widget.showValidateIcon
        if (_keyboardType == null && widget._keyboardType != null) keyboardType = widget.keyboardType
        // As in merge, null entries in widget's list are stored here as 0.
        if (_inputRadius == null && widget._inputRadius != null) inputRadius = widget.inputRadius
        if (_format == null && widget._format != null) format = widget.format
        if (_actionButtonType == null && widget._actionButtonType != null) actionButtonType = widget.actionButtonType
        if (_actionButtonIcon == null && widget._actionButtonIcon != null) actionButtonIcon = widget.actionButtonIcon
        if (_actionButtonWidth == null && widget._actionButtonWidth != null) actionButtonWidth = widget.actionButtonWidth
        if (_zoom == null && widget._zoom != null) zoom = widget.zoom
        if (_useUserLocation == null && widget._useUserLocation != null) useUserLocation = widget.useUserLocation
        if (_mapProvider == null && widget._mapProvider != null) mapProvider = widget.mapProvider
        if (_mapLayer == null && widget._mapLayer != null) mapLayer = widget.mapLayer
        // Base-class fields are filled under the base class's own rules after all the fields of
        // this class.
        return super.mergeIfNull(widget)
    }
}
