/*
 * A serializable tab-screen model maps its JSON keys to nullable backing fields and exposes them
 * through properties that return an empty string, an empty list, false or a new wrapper when a
 * field is absent. initBffTabs rebuilds the tab list from the wrapper tabs and keeps the visible
 * and enabled flags of any tab that already exists. mergeAll copies only the fields that are set
 * on another screen onto this instance. copy builds a new instance from the backing fields and the
 * inherited base-screen values.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.base.toBffTab
import io.appmaster.sdk.entity.widget.BffTab
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffTabScreen(
    @SerialName("tabs")
    private var _tabs: List<BffWidgetWrapper>? = null,
    @SerialName("show_navbar")
    private val _showNavbar: Boolean? = null,
    @SerialName("navbar")
    private var _navbar: BffWidgetWrapper? = null,
    @SerialName("active_color")
    private var _activeColor: String? = null,
    @SerialName("active_underline_color")
    private var _activeUnderlineColor: String? = null,
    @SerialName("inactive_color")
    private var _inactiveColor: String? = null,
    @SerialName("selected_tab")
    private var _selectedTab: BffTab? = null,
    @SerialName("bff_tabs")
    private var _bffTabs: List<BffTab>? = null,
    var currentTimeMillis: Long = System.currentTimeMillis(),
) : BffBaseScreen() {

    var activeColor: String
        get() = _activeColor ?: ""
        set(value) { _activeColor = value }

    var activeUnderlineColor: String
        get() = _activeUnderlineColor ?: ""
        set(value) { _activeUnderlineColor = value }

    var inactiveColor: String
        get() = _inactiveColor ?: ""
        set(value) { _inactiveColor = value }

    var bffTabs: List<BffTab>
        get() = _bffTabs ?: listOf()
        set(value) { _bffTabs = value }

    var navbar: BffWidgetWrapper
        get() = _navbar ?: BffWidgetWrapper()
        set(value) { _navbar = value }

    var selectedTab: BffTab?
        get() = _selectedTab
        set(value) { _selectedTab = value }

    /**
     * Read-only, so it can only come from deserialization or the constructor, and it is false when
     * the key is absent.
     */
    val showNavbar: Boolean get() = _showNavbar ?: false

    var tabs: List<BffWidgetWrapper>
        get() = _tabs ?: mutableListOf()
        set(value) { _tabs = value }

    /**
     * init bffTabs from wrapper tabs
     */
    fun initBffTabs() {
        // Wrappers for which toBffTab returns null are dropped in both branches.
        bffTabs = if(_bffTabs == null) {
            this.tabs.mapNotNull { wrapper ->
                wrapper.toBffTab()
            }
        } else {
            this.tabs.mapNotNull { wrapper ->
                val existTab = bffTabs.find { it.id == wrapper.key }
                wrapper.toBffTab()?.apply {
                    existTab?.let {
                        visible = it.visible
                    }
                    existTab?.let {
                        enabled = it.enabled
                    }
                }
            }
        }
    }

    /**
     * Checking the backing fields rather than the getters keeps an absent value from overwriting
     * this screen with a default such as "". Tabs, navbar and showNavbar are never merged.
     */
    fun mergeAll(screen: BffTabScreen): BffTabScreen {
        if (screen._activeColor != null) this.activeColor = screen.activeColor
        if (screen._inactiveColor != null) this.inactiveColor = screen.inactiveColor
        if (screen._activeUnderlineColor != null) this.activeUnderlineColor = screen.activeUnderlineColor

        if (screen._disableBackButton != null) this.disableBackButton = screen.disableBackButton
        if (screen._background != null) this.background = screen.background

        if (screen._selectedTab != null) this.selectedTab = screen.selectedTab
        if (screen._bffTabs != null) this.bffTabs = screen.bffTabs

        return this
    }

    /**
     * currentTimeMillis is not passed, so the copy gets the time at which it was created.
     */
    fun copy(): BffTabScreen = BffTabScreen(_tabs, _showNavbar, _navbar, _activeColor, _activeUnderlineColor, _inactiveColor, _selectedTab, _bffTabs).apply {
        this@BffTabScreen._bps?.let { this.bps = it }
        this@BffTabScreen._background?.let { this.background = it }
        this@BffTabScreen._disableBackButton?.let { this.disableBackButton = it }
    }
}
