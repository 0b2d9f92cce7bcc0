/*
 * Describes a signature-pad widget serialized with kotlinx.serialization, where each attribute
 * sits in a nullable backing field named after its JSON key. Public properties read those fields
 * and fall back to defaults when they are absent, so only name can read as null. Merging copies
 * onto this instance the attributes the other widget supplied, then returns this same mutated
 * object.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSignaturePad(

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

    @SerialName("name")
    private var _name: String? = null,

    // Ink color in hex format (e.g. "#000000")
    @SerialName("ink_color")
    private var _inkColor: String? = null,

    @SerialName("pen_width")
    private var _penWidth: Int? = null

) : BffBaseWidget<BffSignaturePad>() {

    // Non-nullable access with defaults
    var width: BffSize
        get() = this._width ?: BffSize()
        set(value) {
            _width = value
        }

    var height: BffSize
        get() = this._height ?: BffSize()
        set(value) {
            _height = value
        }

    /**
     * Unset padding reads as four zeros; setting it stores the list in the backing field, so it is
     * then serialized.
     */
    var padding: List<Int>
        get() = this._padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }

    var margin: List<Int>
        get() = this._margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    var border: BffBorder
        get() = this._border ?: BffBorder()
        set(value) {
            _border = value
        }

    var background: BffBackground
        get() = this._background ?: BffBackground()
        set(value) {
            _background = value
        }

    var shadow: BffShadow
        get() = this._shadow ?: BffShadow()
        set(value) {
            _shadow = value
        }

    var name: String?
        get() = this._name
        set(value) {
            _name = value
        }

    var inkColor: String
        get() = this._inkColor ?: "#000000"
        set(value) {
            _inkColor = value
        }

    var penWidth: Int
        get() = this._penWidth ?: 1
        set(value) {
            _penWidth = value
        }

    companion object;

    /**
     * Style merging leaves this widget unchanged, so mergeAll gives the same result as
     * mergeParameters alone.
     */
    override fun mergeStyle(widget: BffSignaturePad): BffSignaturePad = this

    override fun mergeAll(widget: BffSignaturePad): BffSignaturePad =
        mergeStyle(widget).mergeParameters(widget)

    /**
     * Presence is mostly judged on the other widget's raw backing fields, so a value it only gets
     * from a getter default does not overwrite this one.
     */
    override fun mergeParameters(widget: BffSignaturePad): BffSignaturePad {
        if (widget._width != null) width = widget.width
        if (widget._height != null) height = widget.height
        if (widget._padding != null) padding = widget.padding
        // The border is combined with the other border on a copy of this one rather than replaced.
        if (widget._border != null) border = border.copy().merge(widget.border)
        if (widget._background != null) background = widget.background
        // Shadow has no null check: a shadow equal to a fresh BffShadow() counts as unset.
        if (widget.shadow != BffShadow()) shadow = widget.shadow
        if (widget._margin != null) margin = widget.margin
        if (widget.name != null) name = widget.name
        // A null, empty or whitespace-only ink color keeps the current one.
        if (!widget._inkColor.isNullOrBlank()) inkColor = widget.inkColor
        // Only widths above 1 take effect: a pen width of 3 sets 3, while 1, 0 or an unset width
        // (read as 1) leaves this one unchanged.
        if (widget.penWidth > 1) penWidth = widget.penWidth

        return this
    }
}
