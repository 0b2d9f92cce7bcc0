/*
 * Holds the label, input, helper and group-title fonts, border and colors of an input field. Each
 * style is a nullable serialized backing field paired with a non-null property. Each getter
 * returns its field, or a built-in default when the field is null. Each setter writes the field.
 * mergeStyle overlays another instance onto this one. toBpsInputTextFonts converts the raw fields
 * to the Bps form.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsInputTextFonts
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffFont
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the underscore-prefixed constructor fields are serialized, under their snake_case names;
 * the computed properties below have no backing field.
 */
@Serializable
data class BffInputTextFonts (
    /**
     * Стиль для текста метки
     */
    @SerialName("label_text_style") var _label: BffFont? = null,
    /**
     * Стиль для текста поля ввода
     */
    @SerialName("input_text_style") var _input: BffFont? = null,
    /**
     * Стиль для вспомогательного текста
     */
    @SerialName("assistive_text_style") var _helper: BffFont? = null,
    /**
     * Цвет рамки поля ввода в режиме фокуса
     */
    @SerialName("focus_border_color") var _focusBorderColor: String? = null,
    /**
     * Цвет стиля подсказки поля ввода
     */
    @SerialName("placeholder_color") var _placeholderColor: String? = null,
    @SerialName("selected") var _selected: BffFont? = null,
    @SerialName("unselected") var _unselected: BffFont? = null,
    @SerialName("group_title") var _groupTitle: BffFont? = null,
    @SerialName("input_border") var _inputBorder: BffBorder? = null,
) {
    /**
     * The default font uses size 17, weight 500 and #222222; mergeStyle and toBpsInputTextFonts
     * never touch this value.
     */
    var groupTitle: BffFont
        get() = _groupTitle ?: BffFont(
            _size = 17,
            _weight = 500,
            _color = "#222222"
        )
        set(value) {
            _groupTitle = value
        }

    var focusBorderColor: String
        get() = _focusBorderColor ?: "accent"
        set(value) {
            _focusBorderColor = value
        }

    /**
     * The default font uses size 12, weight 400, #B8B8B8 and line height 16.
     */
    var helper: BffFont
        get() = _helper ?: BffFont(
            textSize = 12,
            fontWeight = 400,
            textColor = "#B8B8B8",
            lineHeight = 16f
        )
        set(value) {
            _helper = value
        }

    var input: BffFont
        get() = _input ?: BffFont(
            textSize = 16,
            fontWeight = 400,
            textColor = "#262626",
            lineHeight = 24f
        )
        set(value) {
            _input = value
        }

    var inputBorder: BffBorder
        get() = _inputBorder ?: BffBorder()
        set(value) {
            _inputBorder = value
        }

    /**
     * The default matches the input font's size, weight and color, but uses line height 16 instead
     * of 24.
     */
    var label: BffFont
        get() = _label ?: BffFont(
            textSize = 16,
            fontWeight = 400,
            textColor = "#262626",
            lineHeight = 16f
        )
        set(value) {
            _label = value
        }

    /**
     * Copies the explicitly set label, input, helper, border and color values of [inputAppearance] into this style.
     */
    fun mergeStyle(inputAppearance: BffInputTextFonts): BffInputTextFonts {
        // Only fields that are non-null in the source are copied, so its getter returns the stored
        // value and never a default. This instance is mutated and returned. Selected, unselected
        // and group title are not merged.
        if (inputAppearance._label != null) label = inputAppearance.label
        if (inputAppearance._input != null) input = inputAppearance.input
        if (inputAppearance._helper != null) helper = inputAppearance.helper
        if (inputAppearance._inputBorder != null) inputBorder = inputAppearance.inputBorder
        if (inputAppearance._focusBorderColor != null) focusBorderColor = inputAppearance.focusBorderColor
        if (inputAppearance._placeholderColor != null) placeholderColor = inputAppearance.placeholderColor
        return this
    }

    var placeholderColor: String
        get() = _placeholderColor ?: "#B8B8B8"
        set(value) {
            _placeholderColor = value
        }

    var selected: BffFont
        get() = _selected ?: BffFont()
        set(value) {
            _selected = value
        }

    var unselected: BffFont
        get() = _unselected ?: BffFont()
        set(value) {
            _unselected = value
        }

    /**
     * Raw fields are passed, so unset values stay null instead of taking the getter defaults.
     * Selected, unselected and group title are left out; with only _input set, every other
     * argument is null.
     */
    fun toBpsInputTextFonts(): BpsInputTextFonts = BpsInputTextFonts(
        _label?.toBpsFont(),
        _input?.toBpsFont(),
        _helper?.toBpsFont(),
        _focusBorderColor,
        _placeholderColor,
        _inputBorder?.toBpsBorder()
    )

}
