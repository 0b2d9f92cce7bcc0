/*
 * Holds a bottom-navigation screen read with kotlinx.serialization. Each JSON field is kept in a
 * nullable backing value, so a missing field can be told apart from a set one. The public
 * properties return defaults instead of null: an empty list, an empty string or false. initBffTabs
 * builds the nav items from the raw widget wrappers, mergeAll lays another screen's present fields
 * over this one, and copy makes a new instance from the same backing values.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.base.toBffBottomNavItem
import io.appmaster.sdk.entity.widget.BffBottomNavItem
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * currentTimeMillis is stamped at construction, and copy does not pass it on, so each copy gets
 * its own new time.
 */
@Serializable
data class BffBottomNavScreen(
    @SerialName("tabs") private var _tabs: List<BffWidgetWrapper>? = null,
    @SerialName("active_color") private var _activeColor: String? = null,
    @SerialName("inactive_color") private var _inactiveColor: String? = null,
    @SerialName("show_label") private var _showLabel: Boolean? = null,
    @SerialName("show_active_label") private var _showActiveLabel: Boolean? = null,
    @SerialName("selected_tab") private var _selectedTab: BffBottomNavItem? = null,
    @SerialName("bff_tabs") private var _bffTabs: List<BffBottomNavItem>? = null,
    var currentTimeMillis: Long = System.currentTimeMillis()
): BffBaseScreen() {
    var tabs
        get() = this._tabs ?: arrayListOf()
        set(value) {
            this._tabs = value
        }

    var activeColor
        get() = this._activeColor ?: ""
        set(value) {
            this._activeColor = value
        }

    var inactiveColor
        get() = this._inactiveColor ?: ""
        set(value) {
            this._inactiveColor = value
        }

    var showLabel
        get() = this._showLabel ?: false
        set(value) {
            this._showLabel = value
        }

    var showActiveLabel
        get() = this._showActiveLabel ?: false
        set(value) {
            this._showActiveLabel = value
        }

    var selectedTab: BffBottomNavItem?
        get() = this._selectedTab
        set(value) {
            this._selectedTab = value
        }

    var bffTabs: List<BffBottomNavItem>
        get() = this._bffTabs ?: listOf()
        set(value) {
            this._bffTabs = value
        }

    fun initBffTabs() {
        // Converts only when bff_tabs was absent and never set, so tabs are ignored once bffTabs
        // exists; mapNotNull drops any wrapper that converts to null.
        if (this._bffTabs == null) {
            this.bffTabs = this.tabs.mapNotNull { it.toBffBottomNavItem() }
        }
    }

    fun mergeAll(screen: BffBottomNavScreen): BffBottomNavScreen {
        // Only fields present (non-null) in the incoming screen overwrite this one, so a partial
        // update keeps every other value.
        if (screen._inactiveColor != null) {
            this.inactiveColor = screen.inactiveColor
        }
        if (screen._showLabel != null) {
            this.showLabel = screen.showLabel
        }
        if (screen._showActiveLabel != null) {
            this.showActiveLabel = screen.showActiveLabel
        }
        if (screen._disableBackButton != null) {
            this.disableBackButton = screen.disableBackButton
        }
        if (screen._background != null) {
            this.background = screen.background
        }
        if (screen._selectedTab != null) {
            this.selectedTab = screen.selectedTab
        }
        if (screen._bffTabs != null) {
            this.bffTabs = screen.bffTabs
        }
        // Active colour is applied last so it reaches every tab in bffTabs, including tabs that
        // were just replaced above.
        if(screen._activeColor != null){
            this.activeColor = screen.activeColor
            this.bffTabs.forEach{bffTab ->
                bffTab.activeColor = this.activeColor
            }
        }
        return this
    }

    fun copy(): BffBottomNavScreen {
        // The lists and items are passed by reference, so the copy shares them with this screen;
        // changing a tab's activeColor on one shows on both.
        val copy = BffBottomNavScreen(
            this._tabs,
            this._activeColor,
            this._inactiveColor,
            this._showLabel,
            this._showActiveLabel,
            this._selectedTab,
            this._bffTabs
        )
        // Base-class fields are not constructor parameters, so they are set afterwards, and null
        // values are skipped.
        this._bps?.let { copy.bps = it }
        this._background?.let { copy.background = it }
        this._disableBackButton?.let { copy.disableBackButton = it }
        return copy
    }
}
