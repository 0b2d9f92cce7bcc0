/*
 * Describes a file-picker widget as serializable data, with each nullable backing field bound to a
 * JSON key and a public property that substitutes a default when the field is absent. Merging
 * copies values from another instance onto this one and returns this: mergeAll applies mergeStyle,
 * then mergeParameters. Each merge checks whether the argument actually set a field, so missing
 * values never overwrite existing ones with defaults. The value property reads and writes the
 * field stored under the key "value2", while the list under "value" has no property here.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffFilePicker(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("label") private var _label: String? = null,
    @SerialName("description") private var _description: String? = null,
    @SerialName("placeholder") private var _placeholder: String? = null,
    @SerialName("send_name") private var _sendName: String? = null,
    @SerialName("required") private var _required: Boolean? = null,
    @SerialName("disable") private var _disable: Boolean? = null,
    @SerialName("value2") private var _value: String? = null,
    @SerialName("value") private val _value2: List<String>? = null,
    @SerialName("files") private var _files: List<String>? = null,
    @SerialName("max_files") private var _maxFiles: Int? = null,
    @SerialName("min_files") private var _minFiles: Int? = null,
    @SerialName("sources") private var _availableSources: List<String>? = null,
    @SerialName("text") private var _text: BffInputTextFonts? = null,
    @SerialName("divider") private var _divider: BffDivider? = null
) : BffBaseWidget<BffFilePicker>() {

    /**
     * Each getter returns a freshly built default when the backing field is null but does not
     * store it, so only a setter call persists a value.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }

    var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }

    /**
     * An absent margin reads as a four-element list of zeros.
     */
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }

    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }

    var description: String
        get() = _description ?: ""
        set(value) {
            _description = value
        }

    var placeholder: String
        get() = _placeholder ?: ""
        set(value) {
            _placeholder = value
        }

    var sendName: String
        get() = _sendName ?: ""
        set(value) {
            _sendName = value
        }

    var required: Boolean
        get() = _required ?: false
        set(value) {
            _required = value
        }

    var disable: Boolean
        get() = _disable ?: false
        set(value) {
            _disable = value
        }

    var value: String
        get() = _value ?: ""
        set(value) {
            _value = value
        }

    var files: List<String>
        get() = _files ?: listOf()
        set(value) {
            _files = value
        }

    /**
     * Absent reads as 0, and both merges treat 0 as not set.
     */
    var maxFiles: Int
        get() = _maxFiles ?: 0
        set(value) {
            _maxFiles = value
        }

    var minFiles: Int
        get() = _minFiles ?: 0
        set(value) {
            _minFiles = value
        }

    var availableSources: List<String>
        get() = _availableSources ?: listOf()
        set(value) {
            _availableSources = value
        }

    /**
     * The default text style has font size 16, weight 500 and colour "#000000".
     */
    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(
            BffFont(fontSize = 16, fontWeight = 500, fontColor = "#000000")
        )
        set(value) {
            _text = value
        }

    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) {
            _divider = value
        }


    /**
     * Both steps mutate this instance, so the result is the same object with style fields merged
     * before parameter fields.
     */
    override fun mergeAll(widget: BffFilePicker): BffFilePicker {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffFilePicker): BffFilePicker {
        // The backing field is tested rather than the property, because the property never returns
        // null. For example, if widget._width is null, this width is left unchanged instead of
        // being reset to BffSize().
        if (widget._width != null) {
            width = widget.width
        }
        if (widget._margin != null) {
            margin = widget.margin
        }
        if (widget._background != null) {
            background = widget.background
        }
        if (widget._border != null) {
            // Rather than replacing the border, this copies the current border (or a default one)
            // and merges the argument's border into that copy.
            border = border.copy().merge(widget.border)
        }
        if (widget._placeholder != null) {
            placeholder = widget.placeholder
        }
        if (widget._label != null) {
            label = widget.label
        }
        if (widget._value != null) {
            value = widget.value
        }
        // These fields are tested by value, not by null. A widget with min_files 0 therefore
        // leaves an existing minFiles of 3 in place. Likewise, an empty files list cannot clear
        // existing files.
        if (widget.minFiles > 0) {
            minFiles = widget.minFiles
        }
        if (widget.maxFiles > 0) {
            maxFiles = widget.maxFiles
        }
        if (widget.files.isNotEmpty()) {
            files = widget.files
        }
        if (widget._availableSources != null) {
            availableSources = widget.availableSources
        }
        if (widget._required != null) {
            required = widget.required
        }
        if (widget._disable != null) {
            disable = widget.disable
        }

        // Returning this allows mergeStyle(...).mergeParameters(...) to be chained.
        return this
    }

    override fun mergeStyle(widget: BffFilePicker): BffFilePicker {
        if (widget._height != null) {
            height = widget.height
        }
        if (widget._padding != null) {
            padding = widget.padding
        }
        if (widget._text?._label != null) {
            // also changes the current text object in place. If _text was null, the default object
            // is modified first and then stored through the setter.
            text = text.also { it.label = widget.text.label }
        }
        // widget.text falls back to a default instance when widget._text is null, so this check
        // reads that default's helper field.
        if (widget.text._helper != null) {
            text = text.also { it.helper = widget.text.helper }
        }
        if (widget.text._input != null) {
            text = text.also { it.input = widget.text.input }
        }
        // This runs on every merge. When the argument has no divider, a default BffDivider is
        // passed to mergeDivider. When this instance has none, a default is created, merged and
        // stored.
        divider = divider.also { it.mergeDivider(widget.divider) }

        return this
    }

}
