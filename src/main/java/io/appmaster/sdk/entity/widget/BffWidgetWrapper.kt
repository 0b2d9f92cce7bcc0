/*
 * Holds one widget as decoded from JSON, with every field optional and kept in a private nullable
 * backing property under its wire key. Public getters turn an absent value into a default (empty
 * string, empty list, false, true, VISIBLE or NO), while the NotNull flags let callers tell a
 * missing key from an explicit value. Element type, selection, record, attributes and isUsed can
 * change after decoding; the merge overrides leave the wrapper as it is.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffCustomStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffWidgetWrapper(
    @SerialName("attributes") var attributes: JsonElement? = null,
    @SerialName("element_type") private var _elementType: String? = null,
    @SerialName("custom_style") private val _customStyle: BffCustomStyle? = null,
    @SerialName("display") private val _display: BffWidgetDisplay? = null,
    @SerialName("visible") private val _visible: Boolean? = null,
    @SerialName("enabled") private val _enabled: Boolean? = null,
    @SerialName("loading") private val _loading: Boolean? = null,
    @SerialName("bps") private val _bps: List<String>? = null,
    @SerialName("model_id") private val _modelId: String? = null,
    @SerialName("model_field_id") private val _modelFieldId: String? = null,
    @SerialName("_selected") private var _selected: Boolean? = null,
    @SerialName("key") private val _key: String? = null,
    @SerialName("_record") private var _record: JsonElement? = null,
) : BffBaseWidget<BffWidgetWrapper>() {

    /** A wrapper built in code: its attributes, element type and key. */
    constructor(json: JsonElement?, name: String, key: String) : this(attributes = json, _elementType = name, _key = key)

    /**
     * Declared in the class body rather than the constructor, so an absent key decodes to false.
     */
    @SerialName("isUsed")
    var isUsed: Boolean = false

    val customStyle get() = _customStyle ?: BffCustomStyle.NO

    val display: BffWidgetDisplay
        get() {
            return _display ?: BffWidgetDisplay.VISIBLE
        }

    val visible get() = _visible ?: true

    /**
     * Unlike visible and loading, this keeps null, so callers must handle an absent value
     * themselves.
     */
    val enabled: Boolean? get() = _enabled

    /**
     * True only when the JSON carried "enabled", even if that value was false.
     */
    val isEnabledNotNull get() = _enabled != null

    val isVisibleNotNull get() = _visible != null

    val loading get() = _loading ?: false

    val isLoadingNotNull get() = _loading != null

    val bps: List<String> get() = _bps ?: listOf()

    val modelId get() = _modelId ?: ""

    val modelFieldId get() = _modelFieldId ?: ""

    val key get() = _key ?: ""

    var elementType: String
        get() = _elementType ?: ""
        set(value) {
            _elementType = value
        }

    var selected: Boolean
        get() = _selected ?: false
        set(value) {
            _selected = value
        }

    var record: JsonElement?
        get() = _record
        set(value) {
            _record = value
        }

    /**
     * Exact string match; a missing element type reads as "" and gives false.
     */
    fun isMultilineArray() = elementType == "ma-multiline-array"

    /**
     * Returns this without reading the argument, so the receiver stays unchanged.
     */
    override fun mergeAll(widget: BffWidgetWrapper): BffWidgetWrapper {
        return this
    }

    override fun mergeStyle(widget: BffWidgetWrapper): BffWidgetWrapper {
        return this
    }

    override fun mergeParameters(widget: BffWidgetWrapper): BffWidgetWrapper {
        return this
    }
}
