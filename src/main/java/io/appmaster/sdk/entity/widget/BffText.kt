/*
 * Describes a text widget whose style and content are read from serialized data, where every field
 * may be missing. Each nullable backing field is exposed through a non-null property that falls
 * back to a default, and a null field means "unset". The merge methods copy only the fields the
 * incoming widget actually set onto this instance, so layered configurations override one another
 * field by field. mergeAll applies mergeStyle first and then mergeParameters, and both mutate and
 * return this.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffAlign
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffText(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("padding")
    private var _padding: List<Int>? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("border")
    private var _border: BffBorder? = null,
    @SerialName("background")
    private var _background: BffBackground? = null,
    @SerialName("shadow")
    private var _shadow: BffShadow? = null,
    @SerialName("title")
    private var _title: String? = null,
    @SerialName("value")
    private var _value: String? = null,
    @SerialName("font")
    private var _font: BffFont? = null,
    @SerialName("text_align")
    private var _textAlign: BffAlign? = null,
    @SerialName("is_html")
    private var _isHtml: Boolean? = null,
    @SerialName("lines")
    private var _lines: Int? = null,
    @SerialName("clickable")
    private var _clickable: Boolean? = null,
    @SerialName("selectable")
    private var _selectable: Boolean? = null
) : BffBaseWidget<BffText>() {

    /**
     * When _width is null, each read builds a fresh BffSize that is never stored, so a change to
     * it is lost unless the whole value is assigned back.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            // Any assignment makes the field non-null, so later merges treat it as explicitly set.
            _width = value
        }

    var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }

    var padding: List<Int>
        get() = _padding ?: emptyIntList
        set(value) {
            _padding = value
        }

    var margin: List<Int>
        get() = _margin ?: emptyIntList
        set(value) {
            _margin = value
        }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    var shadow: BffShadow
        get() = _shadow ?: BffShadow()
        set(value) {
            _shadow = value
        }

    /**
     * The getter prefers value over the stored title. For example, with _value "A" and _title "B"
     * it reads "A", with both null it reads "", and the setter only ever writes _title.
     */
    var title: String
        get() = value ?: _title ?: ""
        set(value) {
            _title = value
        }
    var value: String?
        get() = _value
        set(value) {
            _value = value
        }

    /**
     * Checks the raw field because the title getter hides which of the two fields supplied the
     * text.
     */
    val isValueNotNull: Boolean
        get() = _value !=null
    val isTitleNotNull: Boolean
        get() = _title != null

    var font: BffFont
        get() = _font ?: BffFont()
        set(value) {
            _font = value
        }

    var textAlign: BffAlign
        get() = _textAlign ?: BffAlign.LEFT
        set(value) {
            _textAlign = value
        }

    /**
     * Gives callers a different fallback than textAlign when no alignment was set, and the setting
     * itself is untouched.
     */
    val alignOrCenter: BffAlign
        get() = _textAlign ?: BffAlign.CENTER

    val alignOrLeft: BffAlign
        get() = _textAlign ?: BffAlign.LEFT

    var isHtml: Boolean
        get() = _isHtml ?: false
        set(value) {
            _isHtml = value
        }

    /**
     * -1 marks "no line limit set".
     */
    var lines: Int
        get() = _lines ?: -1
        set(value) {
            _lines = value
        }

    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }

    var selectable: Boolean
        get() = _selectable ?: false
        set(value) {
            _selectable = value
        }

    /**
     * Слияние стилей и параметров
     */
    override fun mergeAll(widget: BffText): BffText = mergeStyle(widget).mergeParameters(widget)

    /**
     * Слияние параметров
     */
    override fun mergeParameters(widget: BffText): BffText {
        // Each check reads the incoming widget's raw field rather than its property, because the
        // properties never return null and would overwrite this widget with defaults.
        if (widget._width != null) width = widget.width
        if (widget._margin != null) margin = widget.margin
        // The incoming font is merged into a copy of this widget's current or default font, so
        // font fields the incoming widget left unset survive.
        if (widget._font != null) font = font.copy().mergeParameters(widget.font)

        if (widget._isHtml != null) isHtml = widget.isHtml
        if (widget.isTitleNotNull) title = widget.title
        if (widget.isValueNotNull) value = widget.value
        // Only a positive count is copied, so the default -1 and 0 never replace an existing
        // limit.
        if (widget.lines > 0) lines = widget.lines

        // Background and shadow are replaced whole, unlike font and border, which are merged.
        if (widget._background != null) background = widget.background
        if (widget._shadow != null) shadow = widget.shadow
        if (widget._border != null) border = border.copy().merge(widget.border)

        if (widget._clickable != null) clickable = widget.clickable
        if (widget._selectable != null) selectable = widget.selectable
        return this
    }

    /**
     * Слияние стилей
     */
    override fun mergeStyle(widget: BffText): BffText {
        // Only height and padding count as style, and every other field is handled by
        // mergeParameters.
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding
        return this
    }
}
