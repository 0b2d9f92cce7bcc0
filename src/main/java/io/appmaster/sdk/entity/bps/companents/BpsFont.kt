/*
 * Holds a font style read from JSON by the serial names shown, keeping every field nullable so
 * that a missing key stays distinct from a value that was set. Public properties give non-null
 * views with fixed fallbacks. toBffFont copies the raw nullable fields instead.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffFont
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsFont(
    @SerialName("family")
    private var _family: String? = null,

    @SerialName("size")
    private var _size: Int? = null,

    @SerialName("weight")
    private var _weight: BpsFontWeight? = null,

    @SerialName("color")
    private var _color: String? = null,

    @SerialName("italic")
    private var _italic: Boolean? = null,

    @SerialName("decoration")
    private var _decoration: BpsFontDecoration? = null,

    @SerialName("transform")
    private var _transform: BpsFontTransform? = null,

    @SerialName("letter_spacing")
    private var _letterSpacing: Float? = null,

    @SerialName("line_height")
    private var _lineHeight: Float? = null,

    ) {

    /**
     * Reads return "" when unset. Any assignment stores a non-null value, which toBffFont will
     * then pass on.
     */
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

    /**
     * A missing weight reads as W_400 here, but it stays null in toBffFont.
     */
    var weight: BpsFontWeight
        get() = _weight ?: BpsFontWeight.W_400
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

    var decoration: BpsFontDecoration
        get() = _decoration ?: BpsFontDecoration.NONE
        set(value) {
            _decoration = value
        }

    var transform: BpsFontTransform
        get() = _transform ?: BpsFontTransform.NONE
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
     * Reads the backing fields, not the getters. A font with only size = 12 yields a BffFont with
     * size 12 and all other fields null, not "", 0 or W_400.
     */
    fun toBffFont(): BffFont {
        return BffFont(
            family = _family,
            size = _size,
            weight = _weight?.toFontWeight(),
            color = _color,
            italic = _italic,
            decoration = _decoration?.toBffFontDecoration(),
            transform = _transform?.toBffFontTransform(),
            letterSpacing = _letterSpacing,
            lineHeight = _lineHeight,
        )
    }
}
