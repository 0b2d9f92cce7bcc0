/*
 * Defines a serializable date label widget whose nullable backing fields map to JSON keys and are
 * read through non-null properties that fall back to defaults when unset. Merging copies values
 * from another label into this one in place and returns this: mergeStyle handles height, padding
 * and font, mergeParameters handles the rest, and mergeAll runs style first, then parameters.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffDateLabel(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,

    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,

    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("font") private var _font: BffFont? = null,

    @SerialName("format") private var _format: String? = null,
    @SerialName("date_start") private var _dateStart: String? = null,
    @SerialName("date_end") private var _dateEnd: String? = null,
    @SerialName("clickable") private var _clickable: Boolean? = null,
) : BffBaseWidget<BffDateLabel>() {

    /**
     * A getter on an unset field builds a new default object on each read rather than storing one.
     */
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) { _width = value }

    var height: BffSize
        get() = _height ?: BffSize()
        set(value) { _height = value }

    /**
     * An unset padding or margin reads as four zeros.
     */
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

    var font: BffFont
        get() = _font ?: BffFont()
        set(value) { _font = value }

    var format: String
        get() = _format ?: ""
        set(value) { _format = value }
    var dateStart: String
        get() = _dateStart ?: ""
        set(value) { _dateStart = value }
    var dateEnd: String
        get() = _dateEnd ?: ""
        set(value) { _dateEnd = value }
    var clickable: Boolean
        get() = _clickable ?: false
        set(value) { _clickable = value }

    /**
     * Both steps mutate and return the receiver, so the chain applies to the same instance.
     */
    override fun mergeAll(widget: BffDateLabel): BffDateLabel = mergeStyle(widget).mergeParameters(widget)

    override fun mergeParameters(widget: BffDateLabel): BffDateLabel {
        // Tests the backing field, so a value explicitly set to the default is still copied.
        if (widget._width != null) width = widget.width
        if (widget._margin != null) margin = widget.margin
        if (widget._background != null) background = widget.background
        // The border is merged into a copy of the current one through BffBorder.merge rather than
        // replaced outright.
        if (widget._border != null) border = border.copy().merge(widget.border)

        // Blank strings in the source count as unset and leave the receiver's text alone.
        if (widget.format.isNotBlank()) format = widget.format
        if (widget.dateStart.isNotBlank()) dateStart = widget.dateStart
        if (widget.dateEnd.isNotBlank()) dateEnd = widget.dateEnd
        if (widget.font != BffFont()) font.color = widget.font.color
        // Only turns clickable on; a false source never clears it.
        if (widget.clickable) clickable = widget.clickable

        return this
    }

    override fun mergeStyle(widget: BffDateLabel): BffDateLabel {
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding

        // A font equal to a default BffFont() counts as unset.
        if (widget.font != BffFont()) font = widget.font

        return this
    }
}
