/*
 * Describes a serializable file-picker widget that holds a list of values and can be turned into
 * one single-value BffFilePicker per index. Each setting is stored in a nullable backing field
 * filled from JSON, and a public property returns a default whenever that field is null. The merge
 * methods copy settings from another instance into this one, changing it in place and returning
 * it. mergeAll runs the style pass first and the parameter pass second.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffFilePickerArray(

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
    @SerialName("value") private var _value: List<String>? = null,

    @SerialName("files") private var _files: List<String>? = null,
    @SerialName("max_files") private var _maxFiles: Int? = null,
    @SerialName("min_files") private var _minFiles: Int? = null,
    @SerialName("available_sources") private var _availableSources: List<String>? = null,
    @SerialName("text") private var _text: BffInputTextFonts? = null,
    @SerialName("divider") private var _divider: BffDivider? = null

) : BffBaseWidget<BffFilePickerArray>() {

    /**
     * When the backing field is null, each getter builds a new default object on every read.
     * Changes made to that returned object are lost unless it is first stored back.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) { _width = value }
    var height: BffSize
        get() = _height ?: BffSize()
        set(value) { _height = value }
    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) { _padding = value }
    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) { _margin = value }
    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) { _border = value }
    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) { _background = value }

    var label: String
        get() = _label ?: ""
        set(value) { _label = value }
    var description: String
        get() = _description ?: ""
        set(value) { _description = value }
    var placeholder: String
        get() = _placeholder ?: ""
        set(value) { _placeholder = value }
    var sendName: String
        get() = _sendName ?: ""
        set(value) { _sendName = value }
    var required: Boolean
        get() = _required ?: false
        set(value) { _required = value }
    var value: List<String>
        get() = _value ?: listOf()
        set(value) { _value = value }

    var files: List<String>
        get() = _files ?: listOf()
        set(value) { _files = value }
    var maxFiles: Int
        get() = _maxFiles ?: 0
        set(value) { _maxFiles = value }
    var minFiles: Int
        get() = _minFiles ?: 0
        set(value) { _minFiles = value }
    var availableSources: List<String>
        get() = _availableSources ?: listOf()
        set(value) { _availableSources = value }
    /**
     * The default is built from a single font of size 16, weight 500 and color #000000, passed as
     * the first argument.
     */
    var text: BffInputTextFonts
        get() = _text ?: BffInputTextFonts(
            BffFont(
                _size = 16,
                _weight = 500,
                _color = "#000000"
            )
        )
        set(value) { _text = value }
    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) { _divider = value }

    /**
     * Every field except value passes the same resolved property objects to the new picker. The
     * index selects one entry of value, and an index past the end gives "". For example, with
     * value ["a","b"], index 1 gives "b" and index 2 gives "".
     */
    fun toBffFilePicker(index: Int): BffFilePicker {
        return BffFilePicker(
            _width = width,
            _height = height,
            _padding = padding,
            _margin = margin,
            _border = border,
            _background = background,

            _label = label,
            _description = description,
            _placeholder = placeholder,
            _sendName = sendName,
            _required = required,
            _value = if (index < value.size) value[index] else "",

            _files = files,
            _maxFiles = maxFiles,
            _minFiles = minFiles,
            _availableSources = availableSources,
            _text = text,
            _divider = divider
        )
    }

    /**
     * Both passes change this instance, so the call returns the receiver rather than a new widget.
     */
    override fun mergeAll(widget: BffFilePickerArray): BffFilePickerArray {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffFilePickerArray): BffFilePickerArray {
        // Width, margin and background are copied whenever the incoming backing field is present,
        // even if it holds default content.
        if (widget._width != null) width = widget.width
        if (widget._margin != null) margin = widget.margin
        if (widget._background != null) background = widget.background

        // The incoming border is merged into a copy of the current one, and the result is then
        // assigned.
        if (widget._border != null) border = this.border.copy().merge(widget.border)

        // Strings and lists are copied only when they are non-blank or non-empty. An empty
        // incoming value therefore never clears an existing one.
        if (widget.sendName.isNotBlank()) sendName = widget.sendName
        if (widget.description.isNotBlank()) description = widget.description
        if (widget.placeholder.isNotBlank()) placeholder = widget.placeholder
        if (widget.label.isNotBlank()) label = widget.label
        if (widget.value.isNotEmpty()) value = widget.value

        // A count of zero or less is treated as unset and cannot override the current count.
        if (widget.minFiles > 0) minFiles = widget.minFiles
        if (widget.maxFiles > 0) maxFiles = widget.maxFiles
        if (widget.files.isNotEmpty()) files = widget.files
        if (widget.availableSources.isNotEmpty()) availableSources = widget.availableSources

        // Only true is copied, so a merge can never reset required back to false.
        if (widget.required) required = widget.required

        return this
    }

    override fun mergeStyle(widget: BffFilePickerArray): BffFilePickerArray {
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding

        // Storing the resolved value pins it in the backing field. Without this, the assignments
        // to text.label and the others on the next lines would change a throwaway default.
        _text = text
        // Each sub-font is replaced only when the incoming one differs from a default BffFont.
        if (widget._text != null && widget.text.label != BffFont()) text.label = widget.text.label
        if (widget._text != null && widget.text.helper != BffFont()) text.helper = widget.text.helper
        if (widget._text != null && widget.text.input != BffFont()) text.input = widget.text.input

        // The divider is pinned the same way before it is merged in place. When the incoming
        // divider is absent, mergeDivider receives a default BffDivider.
        _divider = divider
        divider.mergeDivider(widget.divider)

        return this
    }

}
