/*
 * Holds a divider widget's stroke and label settings in nullable serialized fields, and reads each
 * through a property that supplies a default while the field is unset. The backing field stays
 * null until a value comes from input or a setter, so the merge methods can tell a value that was
 * given apart from a default. merge copies every field the other divider has set, while
 * mergeIfNull fills only fields this divider still lacks. Both then pass to the base widget for
 * its own state, and isEqual combines data-class equality with the base check.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4BorderStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ten constructor fields are the only ones the data class compares and the only ones
 * serialized under the snake_case names; null means the key was absent.
 */
@Serializable
data class V4Divider(

    @SerialName(value = "stroke_style")
    private var _strokeStyle: V4BorderStyle? = null,

    @SerialName(value = "stroke_width")
    private var _strokeWidth: Int? = null,

    @SerialName(value = "stroke_color")
    private var _strokeColor: String? = null,

    @SerialName(value = "label_type")
    private var _labelType: V4DividerLabelType? = null,

    @SerialName(value = "label_text")
    private var _labelText: String? = null,

    @SerialName(value = "label_placement")
    private var _labelPlacement: V4DividerLabelPlacement? = null,

    @SerialName(value = "label_icon")
    private var _labelIcon: String? = null,

    @SerialName(value = "label_icon_size")
    private var _labelIconSize: Int? = null,

    @SerialName(value = "label_icon_rotate")
    private var _labelIconRotate: Int? = null,

    @SerialName(value = "label_icon_color")
    private var _labelIconColor: String? = null,

) : V4BaseWidget() {
    var strokeStyle: V4BorderStyle
        get() {
            // A getter never stores its default, so an unset field stays null and still serializes
            // as absent.
            return _strokeStyle ?: V4BorderStyle.SOLID
        }
        set(value) {
            // Any assignment, even of the default value, makes the backing field non-null, so a
            // later merge copies it and mergeIfNull no longer fills it.
            _strokeStyle = value
        }

    var strokeWidth: Int
        get() {
            return _strokeWidth ?: 1
        }
        set(value) {
            _strokeWidth = value
        }

    var strokeColor: String
        get() {
            return _strokeColor ?: "#E9EDF2FF"
        }
        set(value) {
            _strokeColor = value
        }

    var labelType: V4DividerLabelType
        get() {
            return _labelType ?: V4DividerLabelType.TEXT
        }
        set(value) {
            _labelType = value
        }

    var labelText: String
        get() {
            return _labelText ?: "Divider"
        }
        set(value) {
            _labelText = value
        }

    var labelPlacement: V4DividerLabelPlacement
        get() {
            return _labelPlacement ?: V4DividerLabelPlacement.CENTER
        }
        set(value) {
            _labelPlacement = value
        }

    var labelIcon: String
        get() {
            return _labelIcon ?: ""
        }
        set(value) {
            _labelIcon = value
        }

    var labelIconSize: Int
        get() {
            return _labelIconSize ?: 16
        }
        set(value) {
            _labelIconSize = value
        }

    var labelIconRotate: Int
        get() {
            return _labelIconRotate ?: 0
        }
        set(value) {
            _labelIconRotate = value
        }

    var labelIconColor: String
        get() {
            return _labelIconColor ?: "#E9EDF2FF"
        }
        set(value) {
            _labelIconColor = value
        }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // A widget of any other type makes this cast throw ClassCastException instead of returning
        // false.
        widget as V4Divider
        // Equality compares backing fields, so a divider with stroke_width null differs from one
        // with 1, even though both report strokeWidth 1.
        return widget == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Divider

        // Overwrites only where the other divider set a value; for example, its stroke_width 3
        // replaces this 2, while its null leaves 2 in place.
        if (widget._strokeStyle != null) this.strokeStyle = widget.strokeStyle
        if (widget._strokeWidth != null) this.strokeWidth = widget.strokeWidth
        if (widget._strokeColor != null) this.strokeColor = widget.strokeColor
        if (widget._labelType != null) this.labelType = widget.labelType
        if (widget._labelText != null) this.labelText = widget.labelText
        if (widget._labelPlacement != null) this.labelPlacement = widget.labelPlacement
        if (widget._labelIcon != null) this.labelIcon = widget.labelIcon
        if (widget._labelIconSize != null) this.labelIconSize = widget.labelIconSize
        if (widget._labelIconRotate != null) this.labelIconRotate = widget.labelIconRotate
        if (widget._labelIconColor != null) this.labelIconColor = widget.labelIconColor

        // Base-widget state merges after the divider fields, and the base result is what the
        // caller receives.
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Divider

        // Fills gaps only: if this is null and the other is 3, the result is 3; if this is 2 and
        // the other is 3, it stays 2.
        if (this._strokeStyle == null && widget._strokeStyle != null) this.strokeStyle = widget.strokeStyle
        if (this._strokeWidth == null && widget._strokeWidth != null) this.strokeWidth = widget.strokeWidth
        if (this._strokeColor == null && widget._strokeColor != null) this.strokeColor = widget.strokeColor
        if (this._labelType == null && widget._labelType != null) this.labelType = widget.labelType
        if (this._labelText == null && widget._labelText != null) this.labelText = widget.labelText
        if (this._labelPlacement == null && widget._labelPlacement != null) this.labelPlacement = widget.labelPlacement
        if (this._labelIcon == null && widget._labelIcon != null) this.labelIcon = widget.labelIcon
        if (this._labelIconSize == null && widget._labelIconSize != null) this.labelIconSize = widget.labelIconSize
        if (this._labelIconRotate == null && widget._labelIconRotate != null) this.labelIconRotate = widget.labelIconRotate
        if (this._labelIconColor == null && widget._labelIconColor != null) this.labelIconColor = widget.labelIconColor

        // Base-widget state follows the same fill-if-unset pass through the base method.
        return super.mergeIfNull(widget)
    }
}
