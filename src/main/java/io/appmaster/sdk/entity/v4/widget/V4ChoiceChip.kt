/*
 * Holds the settings of a choice-chips widget in nullable private fields that
 * kotlinx.serialization reads and writes under snake_case keys, so a key absent from the JSON
 * leaves its field null. Public read-only properties turn each null into a fixed default, while
 * the private fields keep the difference between unset and set. merge copies every field the other
 * chip has set over this one, and mergeIfNull copies only into fields still unset here. Both then
 * pass the same widget on to the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every constructor parameter defaults to null, so decoding an empty JSON object gives a chip
 * whose public properties all show their defaults. The generated data-class equality covers
 * exactly these sixteen fields.
 */
@Serializable
data class V4ChoiceChip(
    @SerialName("list_type") private var _listType: V4ChoiseChipsListType? = null,
    @SerialName("list_align") private var _listAlign: V4ChoiseChipsListAlign? = null,
    @SerialName("col_gap") private var _colGap: Int? = null,
    @SerialName("row_gap") private var _rowGap: Int? = null,
    @SerialName("size") private var _size: V4ChoiceChipsSize? = null,
    @SerialName("chips_background_color") private var _chipsBackgroundColor: String? = null,
    @SerialName("text_color") private var _textColor: String? = null,
    @SerialName("border_color") private var _borderColor: String? = null,
    @SerialName("selected_background_color") private var _selectedBackgroundColor: String? = null,
    @SerialName("selected_text_color") private var _selectedTextColor: String? = null,
    @SerialName("selected_border_color") private var _selectedBorderColor: String? = null,
    @SerialName("multiselect") private var _multiselect: Boolean? = null,
    @SerialName("bold") private var _bold: Boolean? = null,
    @SerialName("uppercase") private var _uppercase: Boolean? = null,
    @SerialName("borderless") private var _borderless: Boolean? = null,
    @SerialName("choice_chips_options") private var _options: List<JsonElement>? = null
) : V4BaseWidget() {
    /**
     * Each getter reads its private field and falls back to a constant when it is null. The field
     * itself is never written, so later merges still see it as unset.
     */
    val listType: V4ChoiseChipsListType
        get() = _listType ?: V4ChoiseChipsListType.WRAP

    val listAlign: V4ChoiseChipsListAlign
        get() = _listAlign ?: V4ChoiseChipsListAlign.LEFT

    /**
     * For example, with no col_gap key colGap reads 8, while after setColGap(12) it reads 12.
     */
    val colGap: Int
        get() = _colGap ?: 8

    val rowGap: Int
        get() = _rowGap ?: 8

    val size: V4ChoiceChipsSize
        get() = _size ?: V4ChoiceChipsSize.MEDIUM

    /**
     * The color defaults are literal strings passed on unchanged; nothing here parses or checks
     * the format of any color value.
     */
    val chipsBackgroundColor: String
        get() = _chipsBackgroundColor ?: "#0000001A"

    val textColor: String
        get() = _textColor ?: "#000000D9"

    val borderColor: String
        get() = _borderColor ?: "#00000033"

    val selectedBackgroundColor: String
        get() = _selectedBackgroundColor ?: "#3430FF"

    val selectedTextColor: String
        get() = _selectedTextColor ?: "#FFFFFF"

    val selectedBorderColor: String
        get() = _selectedBorderColor ?: "#3430FF"

    /**
     * All four flags read false when unset.
     */
    val multiselect: Boolean
        get() = _multiselect ?: false

    val bold: Boolean
        get() = _bold ?: false

    val uppercase: Boolean
        get() = _uppercase ?: false

    val borderless: Boolean
        get() = _borderless ?: false

    /**
     * A missing options list reads as an empty list, so callers can iterate without a null check.
     * The elements stay raw JsonElement values and are not interpreted here.
     */
    val options: List<JsonElement>
        get() = _options ?: emptyList()

    /**
     * Gives the other chip priority: each field it has set replaces the value here, and fields it
     * leaves null keep this chip's value. The test is on the raw field, not the getter, so the
     * other chip's defaults, such as colGap 8, never overwrite an explicit value here. The cast
     * throws ClassCastException when the argument is a different widget type.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {

        widget as V4ChoiceChip
        if (widget._listType != null) setListType(widget.listType)
        if (widget._listAlign != null) setListAlign(widget.listAlign)
        if (widget._colGap != null) setColGap(widget.colGap)
        if (widget._rowGap != null) setRowGap(widget.rowGap)
        if (widget._size != null) setSize(widget.size)
        if (widget._chipsBackgroundColor != null) setChipsBackgroundColor(widget.chipsBackgroundColor)
        if (widget._textColor != null) setTextColor(widget.textColor)
        if (widget._borderColor != null) setBorderColor(widget.borderColor)
        if (widget._selectedBackgroundColor != null) setSelectedBackgroundColor(widget.selectedBackgroundColor)
        if (widget._selectedTextColor != null) setSelectedTextColor(widget.selectedTextColor)
        if (widget._selectedBorderColor != null) setSelectedBorderColor(widget.selectedBorderColor)
        if (widget._multiselect != null) setMultiselect(widget.multiselect)
        if (widget._bold != null) setBold(widget.bold)
        if (widget._uppercase != null) setUppercase(widget.uppercase)
        if (widget._borderless != null) setBorderless(widget.borderless)
        // setOptions stores the very list the other chip holds, so after this merge both chips
        // share one list object.
        if (widget._options != null) setOptions(widget.options)

        // Base-class fields are merged after the chip fields, and the base class's result is what
        // this method returns.
        return super.merge(widget)
    }

    /**
     * Gives this chip priority: a field is copied only when it is unset here and set on the other
     * chip. If this has _colGap 4 and the other 10, the result keeps 4. If this has none, it gets
     * 10. If neither has one, it stays null and colGap reads 8.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4ChoiceChip

        if (_listType == null && widget._listType != null) setListType(widget.listType)
        if (_listAlign == null && widget._listAlign != null) setListAlign(widget.listAlign)
        if (_colGap == null && widget._colGap != null) setColGap(widget.colGap)
        if (_rowGap == null && widget._rowGap != null) setRowGap(widget.rowGap)
        if (_size == null && widget._size != null) setSize(widget.size)
        if (_chipsBackgroundColor == null && widget._chipsBackgroundColor != null) setChipsBackgroundColor(widget.chipsBackgroundColor)
        if (_textColor == null && widget._textColor != null) setTextColor(widget.textColor)
        if (_borderColor == null && widget._borderColor != null) setBorderColor(widget.borderColor)
        if (_selectedBackgroundColor == null && widget._selectedBackgroundColor != null) setSelectedBackgroundColor(widget.selectedBackgroundColor)
        if (_selectedTextColor == null && widget._selectedTextColor != null) setSelectedTextColor(widget.selectedTextColor)
        if (_selectedBorderColor == null && widget._selectedBorderColor != null) setSelectedBorderColor(widget.selectedBorderColor)
        if (_multiselect == null && widget._multiselect != null) setMultiselect(widget.multiselect)
        if (_bold == null && widget._bold != null) setBold(widget.bold)
        if (_uppercase == null && widget._uppercase != null) setUppercase(widget.uppercase)
        if (_borderless == null && widget._borderless != null) setBorderless(widget.borderless)
        if (_options == null && widget._options != null) setOptions(widget.options)
        return super.mergeIfNull(widget)
    }

    /**
     * The setters accept only non-null values, so once a field is set it cannot be put back to
     * unset through this class.
     */
    fun setListType(value: V4ChoiseChipsListType) {
        _listType = value
    }

    fun setListAlign(value: V4ChoiseChipsListAlign) {
        _listAlign = value
    }

    fun setColGap(value: Int) {
        _colGap = value
    }

    fun setRowGap(value: Int) {
        _rowGap = value
    }

    fun setSize(value: V4ChoiceChipsSize) {
        _size = value
    }

    fun setChipsBackgroundColor(value: String) {
        _chipsBackgroundColor = value
    }

    fun setTextColor(value: String) {
        _textColor = value
    }

    fun setBorderColor(value: String) {
        _borderColor = value
    }

    fun setSelectedBackgroundColor(value: String) {
        _selectedBackgroundColor = value
    }

    fun setSelectedTextColor(value: String) {
        _selectedTextColor = value
    }

    fun setSelectedBorderColor(value: String) {
        _selectedBorderColor = value
    }

    fun setMultiselect(value: Boolean) {
        _multiselect = value
    }

    fun setBold(value: Boolean) {
        _bold = value
    }

    fun setUppercase(value: Boolean) {
        _uppercase = value
    }

    fun setBorderless(value: Boolean) {
        _borderless = value
    }

    fun setOptions(value: List<JsonElement>) {
        _options = value
    }

    /**
     * Data-class equality compares the raw nullable fields and ignores base-class state, which is
     * why super.isEqual must also hold. A chip with no col_gap and one with col_gap 8 are not
     * equal, even though both read colGap as 8.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4ChoiceChip == this && super.isEqual(widget)
    }
}
