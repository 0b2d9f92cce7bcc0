/*
 * Holds the text-input style read from JSON and maps it onto BffInputTextFonts, converting the
 * nested fonts and the border through their own converters.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffInputTextFonts
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsInputTextFonts(
    @SerialName("label_text_style")
    var _label: BpsFont? = null,
    @SerialName("input_text_style")
    var _input: BpsFont? = null,
    @SerialName("assistive_text_style")
    var _helper: BpsFont? = null,
    @SerialName("focus_border_color")
    var _focusBorderColor: String? = null,
    @SerialName("placeholder_color")
    var _placeholderColor: String? = null,
    @SerialName("input_border")
    var _inputBorder: BpsBorder? = null
) {
    /**
     * Absent fonts or border stay null in the result instead of failing, and the two color strings
     * pass through unchanged.
     */
    fun toBffInputTextFonts() = BffInputTextFonts(
        _label = _label?.toBffFont(),
        _input = _input?.toBffFont(),
        _helper = _helper?.toBffFont(),
        _focusBorderColor = _focusBorderColor,
        _placeholderColor = _placeholderColor,
        _inputBorder = _inputBorder?.toBffBorder()
    )
}
