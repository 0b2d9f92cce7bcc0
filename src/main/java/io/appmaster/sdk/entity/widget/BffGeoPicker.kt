/*
 * Describes a geo-picker form widget as a serializable data class whose nullable backing fields
 * hold only the values that were actually set, while the public properties return fixed defaults
 * when a field is unset. A widget is updated by merging another instance into it: mergeStyle
 * handles height, padding, text fonts and the divider, and mergeParameters handles everything
 * else. The merge checks decide whether an incoming value counts as set. getDefaultGeoPickerAction
 * uses the widget's format and map settings to build a navigate action to the geo-picker screen,
 * encoded as JSON.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffGeoPickerQueryParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class BffGeoPicker(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,

    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("shadow") private var _shadow: BffShadow? = null,

    @SerialName("label") private var _label: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("value") private var _value: String? = null,
    @SerialName("raw_address") private var _rawAddress: String? = null,
    @SerialName("send_name") private var _sendName: String? = null,

    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("disable") private var _disable: Boolean? = null,

    @SerialName("required_icon") private var _requiredIcon: BffWidgetWrapper? = null,
    @SerialName("clear_icon") private var _clearIcon: BffWidgetWrapper? = null,

    @SerialName("text") private var _text: BffInputTextFonts? = null,
    @SerialName("divider") private var _divider: BffDivider? = null,
    @SerialName("format") private var _format: String? = null,
    @SerialName("map_provider") private var _mapProvider: String? = null,
    @SerialName("map_layer") private var _mapLayer: String? = null
) : BffBaseWidget<BffGeoPicker>() {

    // The getters return a default without storing it, so the backing field stays null. The merge
    // methods test the backing fields rather than these getters. A source widget whose width was
    // explicitly set to BffSize() still overrides, while one with _width null leaves the target
    // unchanged.
    var width: BffSize
        get() = this._width ?: BffSize()
        set(value) { this._width = value }
    var height: BffSize
        get() = this._height ?: BffSize()
        set(value) { this._height = value }
    // An unset padding reads as four zeros, and so does margin.
    var padding: List<Int>
        get() = this._padding ?: listOf(0, 0, 0, 0)
        set(value) { this._padding = value }
    var margin: List<Int>
        get() = this._margin ?: listOf(0, 0, 0, 0)
        set(value) { this._margin = value }
    var background: BffBackground
        get() = this._background ?: BffBackground()
        set(value) { this._background = value }
    var border: BffBorder
        get() = this._border ?: BffBorder()
        set(value) { this._border = value }
    var shadow: BffShadow
        get() = this._shadow ?: BffShadow()
        set(value) { this._shadow = value }
    var label: String
        get() = this._label ?: ""
        set(value) { this._label = value }
    var placeholder: String
        get() = this._placeholder ?: ""
        set(value) { this._placeholder = value }
    var value: String
        get() = this._value ?: ""
        set(value) { this._value = value }
    var rawAddress: String
        get() = this._rawAddress ?: ""
        set(value) { this._rawAddress = value }
    var sendName: String
        get() = this._sendName ?: ""
        set(value) { this._sendName = value }
    // An unset flag reads as false. mergeParameters only ever copies a true value for required, so
    // a merge can turn it on but never off.
    var required: Boolean
        get() = this._required ?: false
        set(value) { this._required = value }
    var disable: Boolean
        get() = this._disable ?: false
        set(value) { this._disable = value }
    var requiredIcon: BffWidgetWrapper
        get() = this._requiredIcon ?: BffWidgetWrapper()
        set(value) { this._requiredIcon = value }
    var clearIcon: BffWidgetWrapper
        get() = this._clearIcon ?: BffWidgetWrapper()
        set(value) { this._clearIcon = value }
    // When _text is null, each read builds a new instance, so changes made to the returned object
    // are lost unless it is assigned back.
    var text: BffInputTextFonts
        get() = this._text ?: BffInputTextFonts(
            BffFont(size = 16, font = 400, color = "#000000"),
            null,
            null,
            null,
            null,
            BffFont(size = 12, font = 500, color = "primary"),
            BffFont(size = 12, font = 400, color = "#00000099")
        )
        set(value) { this._text = value }
    var divider: BffDivider
        get() = this._divider ?: BffDivider()
        set(value) { this._divider = value }
    var format: String
        get() = this._format ?: ""
        set(value) { this._format = value }
    var mapProvider: String
        get() = this._mapProvider ?: ""
        set(value) { this._mapProvider = value }
    var mapLayer: String
        get() = this._mapLayer ?: ""
        set(value) { this._mapLayer = value }

    // This merges `widget` into this instance in place and returns the same instance. Style and
    // parameters touch different fields.
    // The chosen place: its id is the value, its result the raw address.
    fun copy(geoPickerPlaceId: String, geoPickerPlaceResult: String): BffGeoPicker =
        copy(_value = geoPickerPlaceId, _rawAddress = geoPickerPlaceResult)

    // mergeStyle and mergeParameters write separate fields, so running style first does not change
    // the result.
    override fun mergeAll(widget: BffGeoPicker): BffGeoPicker = this
        .mergeStyle(widget)
        .mergeParameters(widget)

    override fun mergeParameters(widget: BffGeoPicker): BffGeoPicker = this.apply {
        if (widget._width != null) this.width = widget.width
        if (widget._margin != null) this.margin = widget.margin
        if (widget._background != null) this.background = widget.background
        if (widget._shadow != null) this.shadow = widget.shadow
        // The incoming border is merged onto a copy of the current border, or of a default one if
        // none is set, and the result replaces the stored border.
        if (widget._border != null) this.border = this.border.copy().merge(widget.border)
        // If the target's required is true and the source's is false, the target stays true.
        if (widget.required) this.required = widget.required
        if (widget._disable != null) this.disable = widget.disable
        // sendName, placeholder and label treat blank text as unset, so a source cannot clear them
        // with an empty or whitespace string. Value is different: an explicit empty string does
        // override, because its check is on the raw field.
        if (widget.sendName.isNotBlank()) this.sendName = widget.sendName
        if (widget.placeholder.isNotBlank()) this.placeholder = widget.placeholder
        if (widget.label.isNotBlank()) this.label = widget.label
        if (widget._value != null) this.value = widget.value
        // Icons are compared by equality with a default wrapper, so a source icon equal to
        // BffWidgetWrapper() is skipped even if it was set explicitly.
        if (widget.requiredIcon != BffWidgetWrapper()) this.requiredIcon = widget.requiredIcon
        if (widget.clearIcon != BffWidgetWrapper()) this.clearIcon = widget.clearIcon
        if (widget._rawAddress != null) this.rawAddress = widget.rawAddress
        if (widget._format != null) this.format = widget.format
        if (widget._mapProvider != null) this.mapProvider = widget.mapProvider
        if (widget._mapLayer != null) this.mapLayer = widget.mapLayer
    }

    override fun mergeStyle(widget: BffGeoPicker): BffGeoPicker = this.apply {
        if (widget._height != null) this.height = widget.height
        if (widget._padding != null) this.padding = widget.padding
        // The label, selected and unselected fonts are replaced one by one, and only where the
        // source font differs from BffFont(). The other fonts in the target are kept.
        if (widget._text != null) {
            val text = this.text
            if (widget.text.label != BffFont()) text.label = widget.text.label
            if (widget.text.selected != BffFont()) text.selected = widget.text.selected
            if (widget.text.unselected != BffFont()) text.unselected = widget.text.unselected
            // This assignment is what stores the edited fonts when _text was null, because the
            // text read on the line above was then a new default object.
            this.text = text
        }
        // This runs on every call, so after mergeStyle the divider field is always non-null,
        // holding the stored divider or a default one with the source's divider merged in.
        this.divider = this.divider.apply { mergeDivider(widget.divider) }
    }

    // Returns a NAVIGATE action aimed at core.application that opens the mas-geo-picker screen
    // with navigation type ADD, and this code never returns null. The parameter value shadows the
    // widget's own value property, so the query carries the caller's value and not the stored one.
    fun getDefaultGeoPickerAction(
        json: Json,
        inputKey: String,
        value: String,
        viewModelName: String
    ): BffAction? =
        BffAction(
            _key = "aTwq7dHWU8IDSbcjsaRew",
            _target = "core.application",
            _targetType = "c-app",
            _action = BffActionType.NAVIGATE,
            0L,
            _params = json.encodeToJsonElement(
                BffNavigateActionParams.serializer(),
                BffNavigateActionParams(
                    _screen = "mas-geo-picker",
                    _screenType = "mas-geo-picker",
                    _navType = BffNavigationType.ADD
                ).apply {
                    // The query parameters are encoded to a JSON element first and placed on the
                    // navigate parameters. Those parameters are then encoded again as the action's
                    // params, with the same Json instance used both times.
                    queryParams = json.encodeToJsonElement(
                        BffGeoPickerQueryParams.serializer(),
                        BffGeoPickerQueryParams(
                            _inputKey = inputKey,
                            _value = value,
                            _viewModelName = viewModelName,
                            _format = format,
                            _mapProvider = mapProvider,
                            _mapLayer = mapLayer
                        )
                    )
                }
            )
        )
}
