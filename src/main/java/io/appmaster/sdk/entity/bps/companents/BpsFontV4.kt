/*
 * A serializable font description whose JSON keys map onto nullable backing fields, so keys
 * missing from the input stay null instead of taking defaults. Public properties read those fields
 * and substitute a fallback when one is null. Setters write the field directly, which makes it
 * non-null from then on. toV4Font copies the raw fields into a V4Font and converts only the
 * weight, so the result still shows which values were never set.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.v4.widget.attribute.V4Align
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4FontTransform
import io.appmaster.sdk.entity.v4.widget.attribute.V4Shadow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Shadow is the only backing field declared val and has no public accessor, so it is fixed at
 * construction and reaches callers only through toV4Font.
 */
@Serializable
data class BpsFontV4(
    @SerialName("family")
    private var _family: String? = null,
    @SerialName("size")
    private var _size: Int? = null,
    @SerialName("weight")
    private var _weight: BpsFontWeight? = null,
    @SerialName("color")
    private var _color: String? = null,
    @SerialName("shadow")
    private val _shadow: V4Shadow? = null,
    @SerialName("transform")
    private var _transform: V4FontTransform? = null,
    @SerialName("letter_spacing")
    private var _letterSpacing: Double? = null,
    @SerialName("line_height")
    private var _lineHeight: Double? = null,
    @SerialName("align")
    private var _align: V4Align? = null,
    @SerialName("italic")
    private var _italic: Boolean? = null,
    @SerialName("understroke")
    private var _understroke: Boolean? = null,
    @SerialName("overline")
    private var _overline: Boolean? = null,
    @SerialName("strikethrough")
    private var _strikeThrough: Boolean? = null,
) {
    // Public accessors fall back to defaults where the serialized value is absent.
    var family: String
        get() = _family ?: ""
        set(value) { _family = value }
    /**
     * A font decoded without "size" reads 0 here, while toV4Font still passes null for it.
     */
    var size: Int
        get() = _size ?: 0
        set(value) { _size = value }
    /**
     * A missing weight reads as W_400 here, but toV4Font sends null rather than converting this
     * fallback.
     */
    var weight: BpsFontWeight
        get() = _weight ?: BpsFontWeight.W_400
        set(value) { _weight = value }
    var color: String
        get() = _color ?: ""
        set(value) { _color = value }
    var transform: V4FontTransform
        get() = _transform ?: V4FontTransform.NONE
        set(value) { _transform = value }
    var letterSpacing: Double
        get() = _letterSpacing ?: 0.0
        set(value) { _letterSpacing = value }
    var lineHeight: Double
        get() = _lineHeight ?: 0.0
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
     * Uses the backing fields rather than the public getters, so defaults such as "" for family or
     * LEFT for align are never written into the result.
     */
    fun toV4Font(): V4Font {
        return V4Font(
            _family = _family,
            _size = _size,
            _weight = _weight?.toFontWeight(),
            _color = _color,
            _shadow = _shadow,
            _transform = _transform,
            _letterSpacing = _letterSpacing,
            _lineHeight = _lineHeight,
            _italic = _italic,
            _understroke = _understroke,
            _overline = _overline,
            _strikeThrough = _strikeThrough
        )
    }
}
