/*
 * Holds a map screen's serializable configuration and turns its string options into Bps map enums.
 * Top-level extensions convert format, layer and provider strings into BpsMapFormat, BpsMapLayer
 * and BpsMapProvider, and any unrecognised or empty string gets a default. BffMapScreen keeps each
 * JSON value in a nullable private field and exposes non-null properties with fallbacks, so a
 * missing key reads as false, 0, an empty list or an empty wrapper. mergeAll copies another
 * instance's set values onto this one. currentTimeMillis is stamped once, when the object is
 * constructed.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.bps.companents.BpsMapFormat
import io.appmaster.sdk.entity.bps.companents.BpsMapLayer
import io.appmaster.sdk.entity.bps.companents.BpsMapProvider
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The match is exact and case-sensitive, so "DMS" or "" both fall through to DD.
 */
fun String.toBpsMapFormat(): BpsMapFormat = when (this) {
    BffMapFormat.DMS -> BpsMapFormat.DMS
    else -> BpsMapFormat.DD // DD - default
}

fun String.toBpsMapLayer(): BpsMapLayer = when (this) {
    BffMapLayer.MAP -> BpsMapLayer.MAP
    else -> BpsMapLayer.SATELLITE // SATELLITE - default
}

/**
 * Each of the four named providers maps one-to-one; "system", "SYSTEM" or any other string yields
 * SYSTEM.
 */
fun String.toBpsMapProvider(): BpsMapProvider = when (this) {
    BffMapProvider.GOOGLE -> BpsMapProvider.GOOGLE
    BffMapProvider.OSM -> BpsMapProvider.OSM
    BffMapProvider.MAPBOX -> BpsMapProvider.MAPBOX
    BffMapProvider.APPLE -> BpsMapProvider.APPLE
    else -> BpsMapProvider.SYSTEM // SYSTEM - default
}

@Serializable
data class BffMapScreen(
    @SerialName("pins") private var _pins: List<BffWidgetWrapper>? = null,
    @SerialName("show_navbar") private var _showNavbar: Boolean? = null,
    @SerialName("show_header") private var _showHeader: Boolean? = null,
    @SerialName("show_footer") private var _showFooter: Boolean? = null,
    @SerialName("navbar") private var _navbar: BffWidgetWrapper? = null,
    @SerialName("header") private var _header: BffWidgetWrapper? = null,
    @SerialName("footer") private var _footer: BffWidgetWrapper? = null,
    @SerialName("pin_icon") private val _pinIcon: BffWidgetWrapper? = null,
    @SerialName("initial_position") private var _initialPosition: String? = null,
    @SerialName("initial_position_type") private var _initialPositionType: BffMapInitialPositionType? = null,
    @SerialName("zoom") private var _zoom: Int? = null,
    var currentTimeMillis: Long = System.currentTimeMillis(),
) : BffBaseScreen() {
    /**
     * An unset list reads as a new empty list that is not kept in _pins.
     */
    var pins: List<BffWidgetWrapper>
        get() = _pins ?: mutableListOf()
        set(value) {
            _pins = value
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
     * This is read-only because _pinIcon is a val, so nothing in this class can change it after
     * construction.
     */
    val pinIcon: BffWidgetWrapper get() = _pinIcon ?: BffWidgetWrapper()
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
    /**
     * When unset, this falls back to a fixed comma-separated string literal; setting a value
     * replaces it without any parsing.
     */
    var initialPosition: String
        get() = _initialPosition ?: "37.415028, -122.062872"
        set(value) {
            _initialPosition = value
        }
    /**
     * Defaults to USER_LOCATION when the JSON has no initial_position_type.
     */
    var initialPositionType: BffMapInitialPositionType
        get() = _initialPositionType ?: BffMapInitialPositionType.USER_LOCATION
        set(value) {
            _initialPositionType = value
        }
    /**
     * A missing zoom reads as 0.
     */
    var zoom: Int
        get() = _zoom ?: 0
        set(value) {
            _zoom = value
        }

    /**
     * Copies only the fields that are non-null in screen, so a partial update keeps this screen's
     * other values. For example, an incoming zoom = 12 with everything else null changes only
     * zoom. Pins, navbar, header, footer and pinIcon are not copied. The method returns this,
     * changed in place.
     */
    fun mergeAll(screen: BffMapScreen): BffMapScreen {
        screen._showNavbar?.let { showNavbar = it }
        screen._showHeader?.let { showHeader = it }
        screen._showFooter?.let { showFooter = it }
        screen._initialPosition?.let { initialPosition = it }
        screen._initialPositionType?.let { initialPositionType = it }
        screen._zoom?.let { zoom = it }
        // Base-class fields follow the same rule: each is copied only when screen's backing field
        // is non-null.
        if (screen._disableBackButton != null) disableBackButton = screen.disableBackButton
        if (screen._background != null) background = screen.background
        return this
    }
}
