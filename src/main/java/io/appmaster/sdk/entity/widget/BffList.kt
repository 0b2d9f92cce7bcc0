/*
 * Describes a list widget that deserializes from JSON into nullable backing fields and exposes
 * them through properties that fall back to defaults when a key is absent. Merging copies into
 * this instance only the fields the incoming widget actually set, then returns this same object.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffList(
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

    @SerialName("children")
    private var _children: List<BffWidgetWrapper>? = null,

    @SerialName("direction")
    private var _direction: BffStackDirection? = null,

    @SerialName("reversed")
    private var _reversed: Boolean? = null
) : BffBaseWidget<BffList>() {

    /**
     * Ignores the incoming widget and returns this unchanged, so style merging does nothing for
     * lists.
     */
    override fun mergeStyle(widget: BffList): BffList {
        return this
    }

    override fun mergeAll(widget: BffList): BffList {
        // Both steps mutate and return this, so the chain modifies the receiver in place.
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffList): BffList {
        // Tests the raw field, not the getter, so an unset value in the other widget never
        // overwrites with a default. For example, an incoming list with only height set changes
        // height alone.
        widget._width?.let { width = widget.width }
        widget._height?.let { height = widget.height }
        widget._padding?.let { padding = widget.padding }
        // Unlike the other fields, border is combined rather than replaced: the incoming border is
        // merged into a copy of the current one, which is a fresh BffBorder() when unset.
        widget._border?.let { border = border.copy().merge(widget.border) }
        widget._background?.let { background = widget.background }
        widget._margin?.let { margin = widget.margin }

        widget._direction?.let { direction = widget.direction }
        widget._reversed?.let { reversed = widget.reversed }
        return this
    }

    /**
     * An absent key reads as false; setting it stores an explicit value that is then serialized.
     */
    var reversed: Boolean
        get() = this._reversed ?: false
        set(value) {
            _reversed = value
        }

    var direction: BffStackDirection
        get() = this._direction ?: BffStackDirection.DEFAULT
        set(value) {
            _direction = value
        }

    // Only HORIZONTAL lays the list out in a row; DEFAULT and VERTICAL give a column.
    val horizontal: Boolean
        get() = direction == BffStackDirection.HORIZONTAL

    var height: BffSize
        get() = this._height ?: BffSize()
        set(value) {
            this._height = value
        }

    /**
     * When unset, this reads as four zeros but stays null in the serialized form until assigned.
     */
    var margin: List<Int>
        get() = this._margin ?: listOf(0, 0, 0, 0)
        set(value) {
            this._margin = value
        }

    var padding: List<Int>
        get() = this._padding ?: listOf(0, 0, 0, 0)
        set(value) {
            this._padding = value
        }

    var background: BffBackground
        get() = this._background ?: BffBackground()
        set(value) {
            this._background = value
        }

    var border: BffBorder
        get() = this._border ?: BffBorder()
        set(value) {
            this._border = value
        }

    var children: List<BffWidgetWrapper>
        get() = this._children ?: emptyList()
        set(value) {
            this._children = value
        }

    var width: BffSize
        get() = this._width ?: BffSize()
        set(value) {
            this._width = value
        }

}
