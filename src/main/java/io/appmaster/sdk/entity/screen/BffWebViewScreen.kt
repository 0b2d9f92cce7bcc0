/*
 * Holds a web view screen's settings decoded from snake_case JSON keys, keeping each raw value
 * nullable and exposing properties that fall back to false or an empty widget or string when a
 * value is absent.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * currentTimeMillis has no SerialName and defaults to the clock reading at construction when no
 * value is given.
 */
@Serializable
data class BffWebViewScreen(
    @SerialName("show_navbar")
    private var _showNavbar: Boolean? = null,

    /** Navigation bar widget */
    @SerialName("navbar")
    private var _navbar: BffWidgetWrapper? = null,

    @SerialName("java_script_enabled")
    private var _javaScriptEnabled: Boolean? = null,

    @SerialName("start_url")
    private var _startUrl: String? = null,

    var currentTimeMillis: Long = System.currentTimeMillis()

) : BffBaseScreen() {

    /**
     * Unlike the other three properties, this one has no setter.
     */
    val showNavbar: Boolean
        get() = _showNavbar ?: false

    // Falls back to an empty widget when the screen has no navbar
    var navbar: BffWidgetWrapper
        get() = _navbar ?: BffWidgetWrapper()
        set(value) {
            _navbar = value
        }

    var javaScriptEnabled: Boolean
        get() = _javaScriptEnabled ?: false
        set(value) {
            _javaScriptEnabled = value
        }

    var startUrl: String
        get() = _startUrl ?: ""
        set(value) {
            _startUrl = value
        }
}
