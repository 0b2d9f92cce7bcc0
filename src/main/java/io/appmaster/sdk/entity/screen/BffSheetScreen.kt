/*
 * Holds a serializable sheet screen whose optional fields are read and written under snake_case
 * keys. Read-only properties replace missing values with defaults, and setters write the nullable
 * backing fields. mergeAll overlays another screen's explicitly set values onto this one.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSheetScreen(
    @SerialName("view")
    private var _sheet: BffWidgetWrapper? = null,
    @SerialName("side")
    private val _side: BffSheetSide? = null,
    @SerialName("show_header")
    private var _showHeader: Boolean? = null,
    @SerialName("show_footer")
    private var _showFooter: Boolean? = null,
    @SerialName("header")
    private var _header: BffWidgetWrapper? = null,
    @SerialName("footer")
    private var _footer: BffWidgetWrapper? = null,
    @SerialName("max_open")
    private var _maxOpen: Int? = null,
    @SerialName("currentTimeMillis")
    var currentTimeMillis: Long = System.currentTimeMillis(),
): BffBaseScreen() {
    /**
     * When unset, each call returns a fresh empty wrapper that is not stored, so edits to it are
     * lost.
     */
    val sheet: BffWidgetWrapper
        get() = _sheet ?: BffWidgetWrapper()

    /**
     * Has no setter and is not merged, so it comes only from the constructor or deserialization.
     */
    val side: BffSheetSide
        get() = _side ?: BffSheetSide.LEFT

    val showHeader: Boolean
        get() = _showHeader ?: false

    val showFooter: Boolean
        get() = _showFooter ?: false

    val header: BffWidgetWrapper
        get() = _header ?: BffWidgetWrapper()

    val footer: BffWidgetWrapper
        get() = _footer ?: BffWidgetWrapper()

    val maxOpen: Int
        get() = _maxOpen ?: 50

    fun setSheet(value: BffWidgetWrapper) {
        _sheet = value
    }

    fun setShowHeader(value: Boolean) {
        _showHeader = value
    }

    fun setShowFooter(value: Boolean) {
        _showFooter = value
    }

    fun setHeader(value: BffWidgetWrapper) {
        this._header = value
    }

    fun setFooter(value: BffWidgetWrapper) {
        this._footer = value
    }

    fun setMaxOpen(value: Int) {
        _maxOpen = value
    }

    // Copies only the values that are explicitly set on the given screen.
    fun mergeAll(screen: BffSheetScreen): BffSheetScreen {
        // Testing the raw backing field rather than the getter keeps an explicit false from being
        // treated as missing; a source with show_header false still clears a true here.
        screen._showHeader?.let { setShowHeader(screen.showHeader) }
        screen._showFooter?.let { setShowFooter(screen.showFooter) }
        screen._maxOpen?.let { setMaxOpen(screen.maxOpen) }
        // The inherited fields follow the same rule. Sheet, header, footer and side are never
        // merged, and the receiver is changed in place.
        screen._disableBackButton?.let { this.disableBackButton = screen.disableBackButton }
        screen._background?.let { this.background = screen.background }
        return this
    }
}
