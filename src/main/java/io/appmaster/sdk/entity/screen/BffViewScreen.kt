/*
 * Holds a serializable screen description whose JSON keys map to nullable backing fields, so a
 * missing key stays null rather than taking a value. The public properties read these fields with
 * fallbacks and write straight through to them. equal compares only the backing fields, and
 * mergeAll copies the set fields of another screen onto this one.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.BffWidgetWrapper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffViewScreen(
    @SerialName("view")
    internal var _view: BffWidgetWrapper? = null,

    @SerialName("show_navbar")
    private var _showNavbar: Boolean? = null,

    @SerialName("show_header")
    private var _showHeader: Boolean? = null,

    @SerialName("show_footer")
    private var _showFooter: Boolean? = null,

    @SerialName("navbar")
    internal var _navbar: BffWidgetWrapper? = null,

    @SerialName("header")
    internal var _header: BffWidgetWrapper? = null,

    @SerialName("footer")
    internal var _footer: BffWidgetWrapper? = null,

    var currentTimeMillis: Long = System.currentTimeMillis()
) : BffBaseScreen() {

    /**
     * A null _view gives a new empty wrapper on each read, and that wrapper is not stored back
     * into _view.
     */
    var view: BffWidgetWrapper
        get() = _view ?: BffWidgetWrapper()
        set(value) {
            _view = value
        }

    /**
     * A missing flag reads as false but _showNavbar stays null, which lets mergeAll tell an unset
     * flag from an explicit false.
     */
    var showNavbar: Boolean
        get() = _showNavbar ?: false
        set(value) {
            _showNavbar = value
        }

    var showHeader: Boolean
        get() = _showHeader ?: false
        set(value) {
            _showHeader = value
        }

    var showFooter: Boolean
        get() = _showFooter ?: false
        set(value) {
            _showFooter = value
        }

    var navbar: BffWidgetWrapper
        get() = _navbar ?: BffWidgetWrapper()
        set(value) {
            _navbar = value
        }

    var header: BffWidgetWrapper
        get() = _header ?: BffWidgetWrapper()
        set(value) {
            _header = value
        }

    var footer: BffWidgetWrapper
        get() = _footer ?: BffWidgetWrapper()
        set(value) {
            _footer = value
        }

    /**
     * The generated equals also compares currentTimeMillis; this check leaves it out, along with
     * the inherited fields.
     */
    fun equal(other: BffViewScreen): Boolean {
        return _view == other._view && _showNavbar == other._showNavbar && _showHeader == other._showHeader &&
                _showFooter == other._showFooter && _navbar == other._navbar && _header == other._header &&
                _footer == other._footer
    }

    /**
     * Changes this screen in place and returns it. Only flags that are non-null in screen
     * overwrite this one: a screen with show_header false and the other flags null sets showHeader
     * to false and keeps the rest. The widget wrappers are never merged.
     */
    fun mergeAll(screen: BffViewScreen): BffViewScreen {
        if (screen._showNavbar != null) {
            showNavbar = screen.showNavbar
        }

        if (screen._showHeader != null) {
            showHeader = screen.showHeader
        }

        if (screen._showFooter != null) {
            showFooter = screen.showFooter
        }

        // Inherited fields use the same null check.
        if (screen._disableBackButton != null) {
            disableBackButton = screen.disableBackButton
        }

        if (screen._background != null) {
            background = screen.background
        }

        return this
    }
}
