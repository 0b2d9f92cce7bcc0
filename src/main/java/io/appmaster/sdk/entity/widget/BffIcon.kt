/*
 * Holds an icon widget's settings as nullable serialized fields and exposes them through non-null
 * properties that fall back to defaults such as 0, an empty string, four zeros, a new
 * BffBackground or false. mergeAll overlays another BffIcon onto this one by running mergeStyle
 * and then mergeParameters, changing this instance in place and returning it. Only values that the
 * incoming widget actually sets are copied over.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffIcon(
    @SerialName("size") private var _size: Int? = null,
    @SerialName("width") private val _width: BffSize? = null,
    @SerialName("height") private val _height: BffSize? = null,
    @SerialName("background") private var _background: BffBackground? = null,
    @SerialName("padding") private var _padding: List<Int>? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("color") private var _color: String? = null,
    @SerialName("data") private var _data: String? = null,
    @SerialName("name") private var _name: String? = null,
    @SerialName("icon") private val _icon: String? = null,
    @SerialName("clickable") private var _clickable: Boolean? = null,
) : BffBaseWidget<BffIcon>() {

    /**
     * The result is this same object, not a copy, so callers holding a reference see the merged
     * values.
     */
    override fun mergeAll(widget: BffIcon): BffIcon {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffIcon): BffIcon {
        // Zero counts as unset, so an incoming size of 0 or null keeps the current value, for
        // example 24 stays 24.
        if(widget.size != 0)      size = widget.size
        // Checks the backing field because the margin getter never returns null, so an explicit
        // list of zeros still overwrites.
        if(widget._margin != null)    margin = widget.margin
        if(widget.color.isNotBlank())   color = widget.color
        if(widget.data.isNotBlank())   data = widget.data
        // widget.name already falls back to the incoming icon, so a widget with only an icon
        // copies it here as the name.
        if(widget.name.isNotBlank())   name = widget.name
        if(widget._background != null)   background = widget.background
        // Only true is carried over, so merging can make an icon clickable but never turn
        // clickable off.
        if(widget.clickable)   clickable = widget.clickable
        return this
    }

    override fun mergeStyle(widget: BffIcon): BffIcon {
        if(widget._padding != null)   padding = widget.padding
        return this
    }

    var size: Int
        get() = _size ?: 0
        set(value) {
            _size = value
        }

    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    var padding: List<Int>
        get() = _padding ?: listOf(0, 0, 0, 0)
        set(value) {
            _padding = value
        }

    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    var color: String
        get() = _color ?: ""
        set(value) {
            _color = value
        }

    var data: String
        get() = _data ?: ""
        set(value) {
            _data = value
        }

    // Falls back to the icon value when no name is set
    var name: String
        get() = _name ?: _icon ?: ""
        set(value) {
            _name = value
        }

    var clickable: Boolean
        get() = _clickable ?: false
        set(value) {
            _clickable = value
        }
}
