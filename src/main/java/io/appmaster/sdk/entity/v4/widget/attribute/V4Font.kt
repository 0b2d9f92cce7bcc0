/*
 * Holds a widget font style whose fields stay nullable, so "not set" can be told apart from a real
 * value. Public properties read each field with a fixed fallback, while merge and mergeIfNull
 * layer another font onto this one in place. Serialization uses only the underscored backing
 * fields under snake_case names. Conversion to BpsFontWeight is exact and covers hundreds only.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsFontWeight
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Font(
    @SerialName("family") private var _family: String? = null,
    @SerialName("size") private var _size: Int? = null,
    @SerialName("weight") private var _weight: Int? = null,
    @SerialName("color") private var _color: String? = null,
    @SerialName("shadow") private var _shadow: V4Shadow? = null,
    @SerialName("transform") private var _transform: V4FontTransform? = null,
    @SerialName("letter_spacing") private var _letterSpacing: Double? = null,
    @SerialName("line_height") private var _lineHeight: Double? = null,
    @SerialName("align") private var _align: V4Align? = null,
    @SerialName("italic") private var _italic: Boolean? = null,
    @SerialName("understroke") private var _understroke: Boolean? = null,
    @SerialName("overline") private var _overline: Boolean? = null,
    @SerialName("strikethrough") private var _strikeThrough: Boolean? = null
) {
    /**
     * Switches on the raw _weight, not the defaulted weight property, so an unset weight yields
     * null rather than W_400; any value that is not an exact multiple of 100 from 100 to 900, such
     * as 450 or 1000, also yields null.
     */
    fun toBpsFontWeight(): BpsFontWeight? = when(this._weight) {
        100 -> BpsFontWeight.W_100
        200 -> BpsFontWeight.W_200
        300 -> BpsFontWeight.W_300
        400 -> BpsFontWeight.W_400
        500 -> BpsFontWeight.W_500
        600 -> BpsFontWeight.W_600
        700 -> BpsFontWeight.W_700
        800 -> BpsFontWeight.W_800
        900 -> BpsFontWeight.W_900

        else -> null
    }

    /**
     * Overwrites this font with every field the other font has set and leaves fields it left null
     * untouched, then returns this same mutated instance. Example: this size 12 and other size 16
     * gives 16, while other size null keeps 12.
     */
    fun merge(font: V4Font) : V4Font {
        // The public getter is safe to read here because the backing field was just checked
        // non-null, so its fallback never applies; the setter then stores the value, so this field
        // counts as set afterwards.
        if (font._family != null) this.family = font.family
        if (font._size != null) this.size =  font.size
        if (font._weight != null) this.weight = font.weight
        if (font._color != null) this.color = font.color
        if (font._align != null) this.align = font.align
        if (font._italic != null) this.italic = font.italic
        if (font._understroke != null) this.understroke = font.understroke
        if (font._overline != null) this.overline = font.overline
        if (font._strikeThrough != null) this.strikeThrough = font.strikeThrough
        if (font._transform != null) this.transform = font.transform
        if (font._letterSpacing != null) this.letterSpacing = font.letterSpacing
        if (font._lineHeight != null) this.lineHeight = font.lineHeight
        if (font._shadow != null) this.shadow = font.shadow

        return this
    }

    /**
     * The reverse precedence of merge: only fields this font has not set are filled, so existing
     * values win. Example: this size null and other 16 gives 16, while this 12 stays 12. It
     * mutates and returns this.
     */
    fun mergeIfNull(font: V4Font) : V4Font {
        if (this._family == null && font._family != null) this.family = font.family
        if (this._size == null && font._size != null) this.size =  font.size
        if (this._weight == null && font._weight != null) this.weight = font.weight
        if (this._color == null && font._color != null) this.color = font.color
        if (this._align == null && font._align != null) this.align = font.align
        if (this._italic == null && font._italic != null) this.italic = font.italic
        if (this._understroke == null && font._understroke != null) this.understroke = font.understroke
        if (this._overline == null && font._overline != null) this.overline = font.overline
        if (this._strikeThrough == null && font._strikeThrough != null) this.strikeThrough = font.strikeThrough
        if (this._transform == null && font._transform != null) this.transform = font.transform
        if (this._letterSpacing == null && font._letterSpacing != null) this.letterSpacing = font.letterSpacing
        if (this._lineHeight == null && font._lineHeight != null) this.lineHeight = font.lineHeight
        if (this._shadow == null && font._shadow != null) this.shadow = font.shadow

        return this
    }

    /**
     * Each property below falls back when its field is null, but any assignment stores a concrete
     * value, so later merge or mergeIfNull calls treat that field as set even if it equals the
     * fallback.
     */
    var family: String
        get() = _family ?: ""
        set(value) { _family = value }

    var size: Int
        get() = _size ?: 14
        set(value) { _size = value }

    var weight: Int
        get() = _weight ?: 400
        set(value) { _weight = value }

    var color: String
        get() = _color ?: "#000000A6"
        set(value) { _color = value }

    /**
     * A fresh V4Shadow is built on every read while the field is unset, so changes made to the
     * returned object are not kept.
     */
    var shadow: V4Shadow
        get() = _shadow ?: V4Shadow()
        set(value) { _shadow = value }

    var transform: V4FontTransform
        get() = _transform ?: V4FontTransform.NONE
        set(value) { _transform = value }

    var letterSpacing: Double
        get() = _letterSpacing ?: 0.0
        set(value) { _letterSpacing = value }

    var lineHeight: Double
        get() = _lineHeight ?: 21.0
        set(value) { _lineHeight = value }

    var align: V4Align
        get() = _align ?: V4Align.LEFT
        set(value) { _align = value }

    var italic: Boolean
        get() = _italic ?: false
        set(value) { _italic = value }

    var understroke: Boolean
        get() = _understroke ?: false
        set(value) { _understroke = value }

    var overline: Boolean
        get() = _overline ?: false
        set(value) { _overline = value }

    var strikeThrough: Boolean
        get() = _strikeThrough ?: false
        set(value) { _strikeThrough = value }

    /**
     * Gives the same result as align's getter but has no setter, so reading it never marks the
     * field as set.
     */
    val alignOrLeft: V4Align
        get() = _align ?: V4Align.LEFT
}
