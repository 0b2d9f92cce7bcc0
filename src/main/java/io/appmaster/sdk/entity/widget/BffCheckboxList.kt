/*
 * Defines a serializable checkbox-list widget whose nullable backing fields map to JSON keys and
 * are read through non-null properties. Merging goes through mergeAll, which runs mergeStyle (a
 * no-op here) and then mergeParameters, copying width, height and disable from another widget only
 * where that widget had them set. mergeChildren is separate and replaces the child list when it
 * differs. Every merge mutates and returns this, so calls can be chained.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffWidgetEndpoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffCheckboxList(
    @SerialName(value = "width")
    private var _width: BffSize? = null,
    @SerialName(value = "height")
    private var _height: BffSize? = null,
    @SerialName(value = "padding")
    private val _padding: List<Int>? = null,
    @SerialName(value = "margin")
    private val _margin: List<Int>? = null,
    @SerialName(value = "border")
    private val _border: BffBorder? = null,
    @SerialName(value = "background")
    private val _background: BffBackground? = null,
    @SerialName(value = "data_endpoint")
    private var _dataEndpoint: BffWidgetEndpoint? = null,
    @SerialName(value = "children")
    private var _children: List<BffWidgetWrapper>? = null,
    @SerialName(value = "divider")
    private var _divider: BffDivider? = null,
    @SerialName(value = "values")
    private var _values: MutableList<Int> = mutableListOf(),
    @SerialName(value = "disable")
    private var _disable: Boolean? = null,
) : BffBaseWidget<BffCheckboxList>() {

    // Public accessors fall back to defaults when the serialized value is absent.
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

    val padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)

    val margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)

    val border: BffBorder
        get() = _border ?: BffBorder()

    val background: BffBackground
        get() = _background ?: BffBackground()

    var dataEndpoint: BffWidgetEndpoint
        get() = _dataEndpoint ?: BffWidgetEndpoint()
        set(value) {
            _dataEndpoint = value
        }

    var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) {
            _children = value
        }

    var divider: BffDivider
        get() = _divider ?: BffDivider()
        set(value) {
            _divider = value
        }

    /**
     * Unlike the other fields, the stored list is never null and is handed out directly, so
     * changes to the returned list change this widget.
     */
    var values: MutableList<Int>
        get() = _values
        set(value) {
            _values = value
        }

    var disable: Boolean
        get() = _disable ?: false
        set(value) {
            _disable = value
        }

    fun mergeChildren(widget: BffCheckboxList): BffCheckboxList {
        // Equality is by list contents, and the other widget's children reads as an empty list
        // when its field is absent: if this holds [a] and the other has none, children becomes
        // empty.
        widget.children.takeIf { it != children }?.also {
            children = it
        }
        return this
    }

    /**
     * Padding, margin, border and background are therefore never taken from the other widget by
     * mergeAll.
     */
    override fun mergeStyle(widget: BffCheckboxList): BffCheckboxList {
        return this
    }

    override fun mergeAll(widget: BffCheckboxList): BffCheckboxList {
        return mergeStyle(widget).mergeParameters(widget)
    }

    /**
     * Endpoint, divider, values and children are not merged here.
     */
    override fun mergeParameters(widget: BffCheckboxList) = apply {
        // Checks the raw field, so an absent width does not overwrite this one with a default
        // BffSize.
        widget._width?.also { width = widget.width }
        widget._height?.also { height = widget.height }
        // Copied only when the other widget set "disable", so a widget without it keeps this flag.
        widget.takeIf { it._disable != null && it.disable != disable }?.also { disable = it.disable }
    }
}
