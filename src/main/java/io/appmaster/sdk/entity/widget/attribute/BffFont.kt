/*
 * Holds a font style whose fields stay null until set, so an absent value can be told apart from a
 * default. The nullable fields are what gets serialized, under the given SerialName keys. The
 * public properties read those fields with defaults filled in and write them back. mergeParameters
 * overlays only the set fields of another font onto this one. toBpsFont turns the raw fields into
 * a BpsFont, mapping weight, decoration and transform to their Bps enums.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsFont
import io.appmaster.sdk.entity.bps.companents.BpsFontDecoration
import io.appmaster.sdk.entity.bps.companents.BpsFontTransform
import io.appmaster.sdk.entity.bps.companents.BpsFontWeight
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key missing from the input leaves its field at the null default, which the getters and
 * mergeParameters then treat as unset.
 */
@Serializable
data class BffFont(
    @SerialName("family")
    private var _family: String? = null,
    @SerialName("size")
    private var _size: Int? = null,
    @SerialName("weight")
    private var _weight: Int? = null,
    @SerialName("color")
    private var _color: String? = null,
    @SerialName("italic")
    private var _italic: Boolean? = null,
    @SerialName("decoration")
    private var _decoration: String? = null,
    @SerialName("transform")
    private var _transform: String? = null,
    @SerialName("letter_spacing")
    private var _letterSpacing: Float? = null,
    @SerialName("line_height")
    private var _lineHeight: Float? = null
) {
    /** The forms callers build in code, each with its own names for size, weight and color. */
    constructor(fontSize: Int?, fontWeight: Int?, fontColor: String?) :
        this(_size = fontSize, _weight = fontWeight, _color = fontColor)

    /**
     * Same as the form above, but the names are textSize and textColor, and it also sets line
     * height.
     */
    constructor(textSize: Int?, fontWeight: Int?, textColor: String?, lineHeight: Float?) :
        this(_size = textSize, _weight = fontWeight, _color = textColor, _lineHeight = lineHeight)

    /**
     * Color comes first in this form, and the argument named font fills the weight, not the
     * family.
     */
    constructor(color: String?, size: Int?, font: Int?) : this(_size = size, _weight = font, _color = color)

    /**
     * The arguments are taken size first and reordered into the primary constructor's family-first
     * order, so the two lists must stay in step.
     */
    constructor(size: Int?, weight: Int?, color: String?, family: String?, italic: Boolean?, decoration: String?,
                transform: String?, letterSpacing: Float?, lineHeight: Float?) :
        this(family, size, weight, color, italic, decoration, transform, letterSpacing, lineHeight)

    // Public accessors fall back to defaults when a value was not set.
    var family: String
        get() = _family ?: ""
        set(value) {
            _family = value
        }

    var size: Int
        get() = _size ?: 0
        set(value) {
            _size = value
        }

    var weight: Int
        get() = _weight ?: 400
        set(value) {
            _weight = value
        }

    var color: String
        get() = _color ?: ""
        set(value) {
            _color = value
        }

    var italic: Boolean
        get() = _italic ?: false
        set(value) {
            _italic = value
        }

    var decoration: String
        get() = _decoration ?: BffFontDecoration.NONE
        set(value) {
            _decoration = value
        }

    var transform: String
        get() = _transform ?: BffFontTransform.NONE
        set(value) {
            _transform = value
        }

    var letterSpacing: Float
        get() = _letterSpacing ?: 0f
        set(value) {
            _letterSpacing = value
        }

    var lineHeight: Float
        get() = _lineHeight ?: 0f
        set(value) {
            _lineHeight = value
        }

    /**
     * Each check reads the other font's raw field, so only values that were set there override
     * this one. For example, if the other font has only size 14, this font keeps its family and
     * color and gets size 14. The method changes this object and returns it for chaining.
     */
    fun mergeParameters(font: BffFont): BffFont {
        if (font._family != null) this.family = font.family
        if (font._size != null) this.size = font.size
        if (font._weight != null) this.weight = font.weight
        if (font._color != null) this.color = font.color
        if (font._italic != null) this.italic = font.italic
        if (font._decoration != null) this.decoration = font.decoration
        if (font._transform != null) this.transform = font.transform
        if (font._letterSpacing != null) this.letterSpacing = font.letterSpacing
        if (font._lineHeight != null) this.lineHeight = font.lineHeight
        return this
    }

    /**
     * The raw fields are passed, so unset values reach BpsFont as null. Decoration and transform
     * are the exception: they always map to a non-null enum, NONE when unset.
     */
    fun toBpsFont(): BpsFont {
        return BpsFont(
            _family,
            _size,
            toBpsFontWeight(),
            _color,
            _italic,
            toBpsFontDecoration(),
            toBpsFontTransform(),
            _letterSpacing,
            _lineHeight,
        )
    }

    /**
     * A null or unrecognised string gives NONE. For example, "underline" gives UNDER_STROKE and
     * "line-through" gives STRIKETHROUGH.
     */
    fun toBpsFontDecoration(): BpsFontDecoration {
        return when (_decoration) {
            BffFontDecoration.NONE -> BpsFontDecoration.NONE
            BffFontDecoration.UNDERLINE -> BpsFontDecoration.UNDER_STROKE
            BffFontDecoration.LINE_THROUGH -> BpsFontDecoration.STRIKETHROUGH
            else -> BpsFontDecoration.NONE
        }
    }

    fun toBpsFontTransform(): BpsFontTransform {
        return when (_transform) {
            BffFontTransform.NONE -> BpsFontTransform.NONE
            // "capitalize" is the one value whose Bps name differs, TITLECASE.
            BffFontTransform.CAPITALIZE -> BpsFontTransform.TITLECASE
            BffFontTransform.LOWERCASE -> BpsFontTransform.LOWERCASE
            BffFontTransform.UPPERCASE -> BpsFontTransform.UPPERCASE
            else -> BpsFontTransform.NONE
        }
    }

    /**
     * Only exact hundreds from 100 to 900 match. A weight such as 450, or an unset one, gives
     * null.
     */
    fun toBpsFontWeight(): BpsFontWeight? {
        return when (_weight) {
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
    }
}
