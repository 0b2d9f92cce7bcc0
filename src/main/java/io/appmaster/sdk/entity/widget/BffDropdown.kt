/*
 * Describes a dropdown widget whose attributes are each stored in a nullable serialized field,
 * where null means "not set", and exposed through a property that substitutes a default when the
 * field is null. Merging copies another dropdown's set fields onto this one: mergeStyle takes the
 * font, mergeParameters takes the rest, and mergeAll runs both in that order. All three change
 * this instance and return it. Children are not taken over by any merge.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.record.BffIcon
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serial names keep snake_case JSON keys such as "caret_icon" apart from the underscore-prefixed
 * Kotlin fields.
 */
@Serializable
data class BffDropdown(
    @SerialName(value = "width") private var _width: BffSize? = null,
    @SerialName(value = "height") private var _height: BffSize? = null,
    @SerialName(value = "icon") private var _icon: BffIcon? = null,
    @SerialName(value = "margin") private var _margin: List<Int>? = null,
    @SerialName(value = "border") private var _border: BffBorder? = null,
    @SerialName(value = "background") private var _background: BffBackground? = null,
    @SerialName(value = "children") private var _children: List<BffWidgetWrapper>? = null,

    @SerialName(value = "label") private var _label: String? = null,
    @SerialName(value = "caret_icon") private var _caretIcon: Boolean? = null,
    @SerialName(value = "icon_placement") private var _iconPlacement: BffButtonIconPosition? = null,

    @SerialName(value = "font") private var _font: BffFont? = null,
): BffBaseWidget<BffDropdown>() {
    /**
     * Assigning any property, even to its default value, makes its backing field non-null, so it
     * then counts as set when this widget is the source of a later merge.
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
    var icon: BffIcon
        get() = _icon ?: BffIcon()
        set(value) {
            _icon = value
        }
    /**
     * An unset margin reads as four zeros.
     */
    var margin: List<Int>
        get() = _margin ?: listOf(0,0,0,0)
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
    var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) {
            _children = value
        }

    var label: String
        get() = _label ?: ""
        set(value) {
            _label = value
        }
    var caretIcon: Boolean
        get() = _caretIcon ?: false
        set(value) {
            _caretIcon = value
        }
    var iconPlacement: BffButtonIconPosition
        get() = _iconPlacement ?: BffButtonIconPosition.NONE
        set(value) {
            _iconPlacement = value
        }

    /**
     * An unset font reads as size 14 with color "#B8B8B8", and each read builds a new BffFont.
     */
    var font: BffFont
        get() = _font ?: BffFont(_size = 14, _color = "#B8B8B8")
        set(value) {
            _font = value
        }

    /**
     * mergeStyle returns this, so mergeParameters runs on the same already-updated instance.
     */
    override fun mergeAll(widget: BffDropdown): BffDropdown {
        return mergeStyle(widget).mergeParameters(widget)
    }

    // Takes over only the parameters that were explicitly set on the given widget.
    override fun mergeParameters(widget: BffDropdown): BffDropdown {
        // Checks read the raw field, not the defaulted property, so a source left at defaults
        // changes nothing. For example, a source with only _label = "A" changes just label.
        if (widget._width != null) width = widget.width
        if (widget._height != null) height = widget.height
        if (widget._icon != null) icon = widget.icon
        if (widget._background != null) background = widget.background
        // Border is merged into a copy of the current border, or of the default when unset, rather
        // than replaced outright. How the two combine is up to BffBorder.merge.
        if (widget._border != null) border = border.copy().merge(widget.border)
        if (widget._margin != null) margin = widget.margin

        if (widget._label != null) label = widget.label
        if (widget._caretIcon != null) caretIcon = widget.caretIcon
        if (widget._iconPlacement != null) iconPlacement = widget.iconPlacement
        return this
    }

    override fun mergeStyle(widget: BffDropdown): BffDropdown {
        if (widget._font != null) font = widget.font
        return this
    }

}
