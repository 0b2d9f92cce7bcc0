/*
 * Holds a tab screen's serialized navbar settings, exposing non-null defaults over nullable stored
 * fields, with field-level comparison and copying.
 */
package io.appmaster.sdk.entity.v4.screen

import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4TabScreen(
    @SerialName("show_navbar") private val _showNavbar: Boolean? = null,
    @SerialName("navbar") private var _navbar: BffWidgetWrapper? = null,
    var currentTimeMillis: Long = System.currentTimeMillis()
) : BffBaseScreen() {

    /**
     * A missing value in the payload reads as false.
     */
    val showNavbar: Boolean
        get() = _showNavbar ?: false

    /**
     * When unset, each read builds a new empty wrapper without storing it, so changes made to that
     * wrapper are lost unless it is assigned back.
     */
    var navbar: BffWidgetWrapper
        get() = _navbar?: BffWidgetWrapper()
        set(value) { _navbar = value }

    /**
     * Ignores currentTimeMillis and the base-screen fields.
     */
    fun equal(other: V4TabScreen): Boolean =
        this._showNavbar == other._showNavbar && this._navbar == other._navbar

    fun initBffTabs(){
    }

    fun mergeAll(screen: V4TabScreen): V4TabScreen {
        return this
    }

    // The copy gets a fresh timestamp instead of this screen's one.
    fun copy(): V4TabScreen {
        val copy = V4TabScreen(_showNavbar, _navbar)
        // Only non-null base values are carried into the copy.
        this._bps?.let { copy.bps=it }
        this._disableBackButton?.let { copy.disableBackButton=it }
        return copy
    }
}
