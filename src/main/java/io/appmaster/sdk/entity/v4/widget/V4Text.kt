/*
 * Models a text widget whose four settings are nullable serialized fields, so an absent key stays
 * distinct from a default value. Public properties return defaults when unset, and assigning them
 * marks the field as set. merge copies every field the other widget set, while mergeIfNull fills
 * only fields still unset here; both then defer to the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Text(
    @SerialName("text") private var _text: String? = null,
    @SerialName("is_html") private var _isHtml: Boolean? = null,
    @SerialName("max_lines") private var _maxLines: Int? = null,
    @SerialName("selectable") private var _selectable: Boolean? = null
) : V4BaseWidget() {
    var text: String
        get() = _text ?: ""
        set(value) {
            _text = value
        }

    var isHtml: Boolean
        get() = _isHtml ?: false
        set(value) {
            _isHtml = value
        }

    // -1 means no line limit was set
    var maxLines: Int
        get() = _maxLines ?: -1
        set(value) {
            _maxLines = value
        }

    var selectable: Boolean
        get() = _selectable ?: false
        set(value) {
            _selectable = value
        }

    /**
     * True once the text key was read or text assigned, even for an empty string.
     */
    val isTextNotNull: Boolean
        get() = _text != null

    /**
     * Data class equality compares only the four constructor fields, so base-class state relies on
     * the super call; a non-V4Text argument throws ClassCastException.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean =
            widget as V4Text == this && super.isEqual(widget)

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Text
        if (widget._text != null) {
            text = widget.text
        }
        if (widget._isHtml != null) {
            isHtml = widget.isHtml
        }
        if (widget._maxLines != null) {
            maxLines = widget.maxLines
        }
        if (widget._selectable != null) {
            selectable = widget.selectable
        }
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Text
        // A text already set here, even empty, is kept; only an unset one takes the other's value.
        if (_text == null && widget._text != null) {
            text = widget.text
        }
        if (_isHtml == null && widget._isHtml != null) {
            isHtml = widget.isHtml
        }
        if (_maxLines == null && widget._maxLines != null) {
            maxLines = widget.maxLines
        }
        if (_selectable == null && widget._selectable != null) {
            selectable = widget.selectable
        }
        return super.mergeIfNull(widget)
    }
}
