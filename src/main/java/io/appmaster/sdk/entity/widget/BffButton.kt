/*
 * Models a serializable button widget: each JSON field is kept as a nullable backing property, and
 * a non-null accessor supplies a default when the field was absent. Merging copies onto this
 * instance only the fields the other button actually set, so an absent field keeps the current
 * value. mergeAll runs mergeStyle and then mergeParameters. mergeParameters also looks up the
 * resolved type in this button's types table to fill in font color, background and border. Both
 * merge methods change this instance and return it.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffButton (
        @SerialName("width") var _width: BffSize? = null,
        @SerialName("height") var _height: BffSize? = null,
        @SerialName("min_width") var _minWidth: BffSize? = null,
        @SerialName("min_height")var _minHeight: BffSize? = null,
        @SerialName("max_width") var _maxWidth: BffSize? = null,
        @SerialName("max_height") var _maxHeight: BffSize? = null,
        @SerialName("padding") var _padding: List<Int>? = null,
        @SerialName("margin") var _margin: List<Int>? = null,
        @SerialName("border") var _border: BffBorder? = null,
        @SerialName("background") var _background: BffBackground? = null,
        @SerialName("title") var _title: String? = null,
        @SerialName("name") val _name: String? = null,
        @SerialName("font") var _font: BffFont? = null,
        @SerialName("shadow") var _shadow: BffShadow? = null,
        @SerialName("icon") var _icon: BffButtonIcon? = null,
        @SerialName("icon_placement") var _iconPlacement: BffButtonIconPosition? = null,
        @SerialName("type") var _type: BffButtonType? = null,
        @SerialName("elem_modification") val _elemModification: BffButtonType? = null,
        @SerialName("types") val _types: HashMap<BffButtonType, BffButtonTypeAttr>? = null
) : BffBaseWidget<BffButton>() {
    var width: BffSize
        get() = _width ?: BffSize()
        set(value) { _width = value }
    var height: BffSize
        get() = _height ?: BffSize()
        set(value) { _height = value }
    var minWidth: BffSize
        get() = _minWidth ?: BffSize()
        set(value) { _minWidth = value }
    var minHeight: BffSize
        get() = _minHeight ?: BffSize()
        set(value) { _minHeight = value }
    var maxWidth: BffSize
        get() = _maxWidth ?: BffSize()
        set(value) { _maxWidth = value }
    var maxHeight: BffSize
        get() = _maxHeight ?: BffSize()
        set(value) { _maxHeight = value }
    var padding: List<Int>
        get() = _padding ?: emptyIntList
        set(value) { _padding = value }
    var margin: List<Int>
        get() = _margin ?: emptyIntList
        set(value) { _margin = value }
    var border: BffBorder
        get() = this._border ?: BffBorder()
        set(value) { _border = value }
    var background: BffBackground
        get() = this._background ?: BffBackground()
        set(value) { _background = value }
    /**
     * Title falls back to the name and then to an empty string; for example, _title null and _name
     * "Save" read as "Save".
     */
    var title: String
        get() = this._title ?: this._name ?: ""
        set(value) { _title = value }
    /**
     * When no font was set, a new BffFont with size 15 and color "accent_text" is built on each
     * read.
     */
    var font: BffFont
        get() = this._font ?: BffFont(_size = 15, _color = "accent_text")
        set(value) { _font = value }
    var shadow: BffShadow
        get() = this._shadow ?: BffShadow()
        set(value) { _shadow = value }
    var icon: BffButtonIcon
        get() = this._icon ?: BffButtonIcon()
        set(value) { _icon = value }
    /**
     * Placement prefers the explicit field, then the icon's own position, then NONE.
     */
    var iconPlacement: BffButtonIconPosition
        get() = this._iconPlacement ?: this._icon?.position ?: BffButtonIconPosition.NONE
        set(value) { _iconPlacement = value }
    /**
     * Type prefers "type", then "elem_modification", then DEFAULT.
     */
    var type: BffButtonType
        get() = this._type ?: this._elemModification ?: BffButtonType.DEFAULT
        set(value) { _type = value }
    /**
     * An absent table reads as empty, which makes mergeParameters skip the type lookup.
     */
    val types: HashMap<BffButtonType, BffButtonTypeAttr>
        get() = this._types ?: HashMap()

    fun isMaringNotNull() : Boolean = this._margin != null
    /**
     * Blank titles count as unset, so a merge never replaces a title with whitespace.
     */
    fun isTitleNotNull() : Boolean = !this._title.isNullOrBlank()

    /**
     * Style is merged before parameters, so the type lookup in mergeParameters compares against
     * the already merged background.
     */
    override fun mergeAll(widget: BffButton): BffButton = mergeStyle(widget).mergeParameters(widget)
    override fun mergeParameters(widget: BffButton): BffButton {
        if (widget._width != null) width = widget.width
        if (widget._icon != null) icon = widget.icon
        if (widget._iconPlacement != null) this.iconPlacement = widget.iconPlacement
        // Unlike the other fields, title is tested for blankness rather than only for null.
        if (widget.isTitleNotNull()) this.title = widget.title
        // The incoming border is merged field by field into a copy of this border instead of
        // replacing it.
        if (widget._border != null) this.border = this.border.copy().merge(widget.border)
        if (widget._shadow != null) this.shadow = widget.shadow
        if (widget.isMaringNotNull()) this.margin = widget.margin
        if (widget._type != null ) this.type = widget.type
        // The lookup runs after the type is updated, and it uses this button's own types table,
        // not the incoming one.
        if (!this.types.isEmpty()) {
            val widgetType = this.types[this.type]
            if (widgetType != null) {
                this.font = this.font.apply { color = widgetType.color }
                // A background equal to a default BffBackground is treated as unset, so the type's
                // background fills it.
                if (this.background == BffBackground()) this.background = widgetType.background
                // This tests the incoming widget's border, not this button's.
                if (widget.border == BffBorder() ) this.border = widgetType.border
            }
        }
        // Explicit font values are applied after the type's color so they take precedence; a blank
        // color or a size of 0 counts as not given.
        if (widget._font != null) {
            if (!widget.font.color.isBlank()) this.font.color = widget.font.color
            if (widget.font.size != 0) this.font.size = widget.font.size
        }
        return this
    }

    override fun mergeStyle(widget: BffButton): BffButton {
        if (widget._height != null ) height = widget.height
        if (widget._padding != null) padding = widget.padding
        // The incoming font is merged into a copy of the current font.
        if (widget._font != null) this.font = this.font.copy().mergeParameters(widget.font)
        if (widget._minWidth != null) minWidth = widget.minWidth
        if (widget._minHeight != null) minHeight = widget.minHeight
        if (widget._maxWidth != null) maxWidth = widget.maxWidth
        if (widget._maxHeight != null) maxHeight = widget.maxHeight
        if (widget._background != null) background = widget.background
        return this
    }
}
