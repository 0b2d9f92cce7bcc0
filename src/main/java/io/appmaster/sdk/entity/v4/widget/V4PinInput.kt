/*
 * Holds a pin-entry widget's settings as serializable data, keeping each one in a nullable backing
 * field so that a key missing from the input stays distinguishable from one set to its default.
 * Public properties read those fields and substitute a fixed default when they are null. merge
 * overwrites settings here with every one the other widget explicitly holds, while mergeIfNull
 * fills only settings still unset here. Both then pass the widget to the base class for its
 * fields, and isEqual likewise combines data-class equality with the base comparison.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Pin Input. */
@Serializable
data class V4PinInput(
    @SerialName("pin_length") private var _pinLength: Int? = null,
    @SerialName("keyboard_type") private var _keyboardType: V4KeyboardType? = null,
    @SerialName("debounce") private var _debounce: Int? = null,
    @SerialName("horizontal_alignment") private var _horizontalAlign: V4HorizontalAlign? = null,
    @SerialName("cell_height") private var _cellHeight: Int? = null,
    @SerialName("cell_width") private var _cellWidth: Int? = null,
    @SerialName("cell_space") private var _cellSpace: Int? = null,
    @SerialName("cell_background") private var _cellBackground: String? = null,
    @SerialName("cell_radius") private var _cellRadius: List<Int?>? = null,
    @SerialName("cell_border_width") private var _cellBorderWidth: Int? = null,
    @SerialName("hint_symbol") private var _hintSymbol: V4PinInputHintSymbol? = null,
    @SerialName("hint_symbol_color") private var _hintSymbolColor: String? = null,
    @SerialName("show_caret") private var _showCaret: Boolean? = null,
    @SerialName("borderless") private var _borderless: Boolean? = null,
    @SerialName("mask") private var _mask: Boolean? = null,
) : V4BaseWidget() {
    // Getters fall back to default values when a field is missing.
    var pinLength: Int
        get() = _pinLength ?: 4
        set(value) { _pinLength = value }
    /**
     * Assigning any of these properties stores a non-null backing value, so from then on merge and
     * mergeIfNull treat it as explicitly set even when it equals the default.
     */
    var keyboardType: V4KeyboardType
        get() = _keyboardType ?: V4KeyboardType.DEFAULT
        set(value) { _keyboardType = value }
    var debounce: Int
        get() = _debounce ?: 1000
        set(value) { _debounce = value }
    var horizontalAlign: V4HorizontalAlign
        get() = _horizontalAlign ?: V4HorizontalAlign.START
        set(value) { _horizontalAlign = value }
    var cellHeight: Int
        get() = _cellHeight ?: 44
        set(value) { _cellHeight = value }
    var cellWidth: Int
        get() = _cellWidth ?: 44
        set(value) { _cellWidth = value }
    var cellSpace: Int
        get() = _cellSpace ?: 2
        set(value) { _cellSpace = value }
    var cellBackground: String
        get() = _cellBackground ?: "#FFFFFFFF"
        set(value) { _cellBackground = value }
    // Missing entries in the list are treated as 0.
    var cellRadius: List<Int>
        get() = _cellRadius?.map { it ?: 0 } ?: emptyIntList
        set(value) { _cellRadius = value }
    var cellBorderWidth: Int
        get() = _cellBorderWidth ?: 1
        set(value) { _cellBorderWidth = value }
    var hintSymbol: V4PinInputHintSymbol
        get() = _hintSymbol ?: V4PinInputHintSymbol.NONE
        set(value) { _hintSymbol = value }
    var hintSymbolColor: String
        get() = _hintSymbolColor ?: "#00000066"
        set(value) { _hintSymbolColor = value }
    var showCaret: Boolean
        get() = _showCaret ?: true
        set(value) { _showCaret = value }
    var borderless: Boolean
        get() = _borderless ?: false
        set(value) { _borderless = value }
    var mask: Boolean
        get() = _mask ?: false
        set(value) { _mask = value }

    /**
     * Data-class equality covers only the constructor's backing fields, so base-class state is
     * compared separately through super.isEqual. The cast throws ClassCastException when widget is
     * another widget type.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return widget as V4PinInput == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // The cast narrows widget to V4PinInput for the rest of the method, which lets it read the
        // other instance's private backing fields. Any other widget type throws ClassCastException
        // here.
        widget as V4PinInput

        // Each line tests the other widget's backing field rather than its getter, because getters
        // never return null. If widget._debounce is null, widget.debounce still yields 1000 and
        // would overwrite a value set here.
        widget._cellBackground?.let { cellBackground = widget.cellBackground }
        widget._pinLength?.let { pinLength = widget.pinLength }
        widget._keyboardType?.let { keyboardType = widget.keyboardType }
        widget._debounce?.let { debounce = widget.debounce }
        widget._horizontalAlign?.let { horizontalAlign = widget.horizontalAlign }
        widget._cellHeight?.let { cellHeight = widget.cellHeight }
        widget._cellWidth?.let { cellWidth = widget.cellWidth }
        widget._cellSpace?.let { cellSpace = widget.cellSpace }
        widget._hintSymbol?.let { hintSymbol = widget.hintSymbol }
        widget._hintSymbolColor?.let { hintSymbolColor = widget.hintSymbolColor }
        // The copied list comes through the getter, so null entries become 0: a source of [8,
        // null] is stored here as [8, 0].
        widget._cellRadius?.let { cellRadius = widget.cellRadius }
        widget._cellBorderWidth?.let { cellBorderWidth = widget.cellBorderWidth }
        widget._showCaret?.let { showCaret = widget.showCaret }
        widget._borderless?.let { borderless = widget.borderless }
        widget._mask?.let { mask = widget.mask }

        // Base-class fields are merged after this widget's own, and the base result is what
        // callers receive.
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4PinInput

        // A setting is filled only while it is still null here. With _pinLength 6 here and 5
        // there, 6 stays; with null here and 5 there, 5 is taken; with both null it stays null and
        // the getter reports 4.
        if (_cellBackground == null) widget._cellBackground?.let { cellBackground = widget.cellBackground }
        if (_pinLength == null) widget._pinLength?.let { pinLength = widget.pinLength }
        if (_keyboardType == null) widget._keyboardType?.let { keyboardType = widget.keyboardType }
        if (_debounce == null) widget._debounce?.let { debounce = widget.debounce }
        if (_horizontalAlign == null) widget._horizontalAlign?.let { horizontalAlign = widget.horizontalAlign }
        if (_cellHeight == null) widget._cellHeight?.let { cellHeight = widget.cellHeight }
        if (_cellWidth == null) widget._cellWidth?.let { cellWidth = widget.cellWidth }
        if (_cellSpace == null) widget._cellSpace?.let { cellSpace = widget.cellSpace }
        if (_hintSymbol == null) widget._hintSymbol?.let { hintSymbol = widget.hintSymbol }
        if (_hintSymbolColor == null) widget._hintSymbolColor?.let { hintSymbolColor = widget.hintSymbolColor }
        // As in merge, null radius entries from the other widget arrive here as 0.
        if (_cellRadius == null) widget._cellRadius?.let { cellRadius = widget.cellRadius }
        if (_cellBorderWidth == null) widget._cellBorderWidth?.let { cellBorderWidth = widget.cellBorderWidth }
        if (_showCaret == null) widget._showCaret?.let { showCaret = widget.showCaret }
        if (_borderless == null) widget._borderless?.let { borderless = widget.borderless }
        if (_mask == null) widget._mask?.let { mask = widget.mask }

        return super.mergeIfNull(widget)
    }
}
