/*
 * A serializable radio-list widget maps each nullable backing field to a JSON key, and its public
 * properties fall back to defaults when a key is absent: four zero insets, no children, not
 * disabled, and fresh size, border, background and divider objects. Merging copies values from
 * another widget into this one and returns this. mergeAll runs mergeStyle, which changes nothing,
 * and then mergeParameters, which takes only the width, height and disable values the other widget
 * actually set. mergeChildren is called on its own and replaces the child list.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffWidgetEndpoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Radio list widget bff entity
 *
 * @property _disable is widget disabled
 * @property _children list of item widgets
 * @property _values list with selected items
 */
@Serializable
public data class BffRadioList(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("padding")
    private val _padding: List<Int>? = null,
    @SerialName("margin")
    private val _margin: List<Int>? = null,
    @SerialName("border")
    private val _border: BffBorder? = null,
    @SerialName("background")
    private val _background: BffBackground? = null,
    @SerialName("data_endpoint")
    private val _dataEndpoint: BffWidgetEndpoint? = null,
    @SerialName("children")
    private var _children: List<BffWidgetWrapper>? = null,
    @SerialName("divider")
    private var _divider: BffDivider? = null,
    @SerialName("values")
    private var _values: List<Int> = ArrayList(),

    @SerialName("disable")
    private var _disable: Boolean? = null,
) : BffBaseWidget<BffRadioList>() {
    /**
     * Width
     */
    public var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            // Once stored, reads return this size instead of building a new default BffSize each
            // time.
            _width = value
        }

    /**
     * Height
     */
    public var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }

    /**
     * Padding
     */
    public val padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)

    /**
     * Margin
     */
    public val margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)

    /**
     * Border
     */
    public val border: BffBorder
        get() = _border ?: BffBorder()

    /**
     * Background
     */
    public val background: BffBackground
        get() = _background ?: BffBackground()

    /**
     * Children wrapper list
     */
    public var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) {
            _children = value
        }

    /**
     * RadioList disabled
     */
    public var disable: Boolean
        get() = _disable ?: false
        set(value) {
            _disable = value
        }

    /**
     * Divider
     */
    public var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) {
            _divider = value
        }

    /**
     * Selected values
     */
    public var values: List<Int>
        get() = _values
        set(value) {
            _values = value
        }

    /**
     * Ignores the other widget, so mergeAll applies only what mergeParameters copies.
     */
    override fun mergeStyle(widget: BffRadioList): BffRadioList  = this

    /**
     * Calls chain on this same instance, because each merge returns this.
     */
    override fun mergeAll(widget: BffRadioList): BffRadioList  = mergeStyle(widget).mergeParameters(widget)

    /**
     * Merge children from [widget]
     */
    public fun mergeChildren(widget: BffRadioList): BffRadioList {
        // Compares the resolved lists, so a missing list counts as empty. If this widget has
        // children and the other has none, this widget's list becomes an empty, non-null list.
        if (widget.children != children) {
            children = widget.children
        }
        return this
    }

    override fun mergeParameters(widget: BffRadioList): BffRadioList {
        // Checks the backing field, not the getter, because the getter never returns null. A
        // widget that omitted width would otherwise overwrite this width with a default BffSize().
        if(widget._width != null) { this.width = widget.width }
        if(widget._height != null) { this.height = widget.height }
        // Copied only when the other widget set a disable flag, so a widget without one keeps
        // this list's flag.
        if (widget._disable != null && widget.disable != disable) {
            disable = widget.disable
        }

        // Returns this, so mergeAll can chain it after mergeStyle.
        return this
    }
}
