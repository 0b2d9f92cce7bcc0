/*
 * Holds the serializable state of a bottom navigation bar, with every JSON key read into a
 * nullable backing field. Public properties return a fixed default when a field is null. `equal`
 * compares the raw fields. `mergeAll` overlays a partial update onto this state in place.
 */
package io.appmaster.sdk.entity.v4.screen

import io.appmaster.sdk.entity.widget.V4Tab
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4BottomNavState(
    @SerialName("active_item_color")
    private var _activeColor: String? = null,
    @SerialName("inactive_item_color")
    private var _inactiveColor: String? = null,
    @SerialName("show_label")
    private var _showLabel: V4BottomNavShowLabel? = null,
    @SerialName("show_active_label")
    private var _showActiveLabel: Boolean? = null,
    @SerialName("selected_tab")
    private var _selectedTab: V4Tab? = null,
    @SerialName("tabs")
    private var _bffTabs: List<V4Tab>? = null,
) : V4ScreenState() {

    /**
     * The getter falls back to the default when the key was absent, while the setter stores a
     * non-null value. That value then counts as present in `equal` and `mergeAll`.
     */
    var activeColor: String
        get() = _activeColor ?: "#FFFFFFFF"
        set(value) {
            _activeColor = value
        }

    var bffTabs: List<V4Tab>
        get() = _bffTabs ?: emptyList()
        set(value) {
            _bffTabs = value
        }

    var inactiveColor: String
        get() = _inactiveColor ?: "#FFFFFFB3"
        set(value) {
            _inactiveColor = value
        }

    /**
     * No default here, so null means no tab is selected.
     */
    var selectedTab: V4Tab?
        get() = _selectedTab
        set(value) {
            _selectedTab = value
        }

    var showActiveLabel: Boolean
        get() = _showActiveLabel ?: false
        set(value) {
            _showActiveLabel = value
        }

    var showLabel: V4BottomNavShowLabel
        get() = _showLabel ?: V4BottomNavShowLabel.NONE
        set(value) {
            _showLabel = value
        }

    /**
     * Compares backing fields rather than getters. An unset `activeColor` therefore differs from
     * one explicitly set to "#FFFFFFFF", even though both read the same.
     */
    fun equal(other: V4BottomNavState) =
        super.equal(other) &&
                this._activeColor == other._activeColor &&
                this._inactiveColor == other._inactiveColor &&
                this._showLabel == other._showLabel &&
                this._showActiveLabel == other._showActiveLabel &&
                this._selectedTab == other._selectedTab &&
                this._bffTabs == other._bffTabs

    /**
     * Each non-null field of `screen` overwrites this one, and a null field leaves the current
     * value untouched. Returns this same mutated instance.
     */
    fun mergeAll(screen: V4BottomNavState): V4BottomNavState {
        super.mergeAll(screen)

        if (screen._background != null) {
            background = screen.background
        }

        if (screen._backgroundColor != null) {
            backgroundColor = screen.backgroundColor
        }

        if (screen._inactiveColor != null) {
            inactiveColor = screen.inactiveColor
        }
        if (screen._showLabel != null) {
            showLabel = screen.showLabel
        }
        if (screen._showActiveLabel != null) {
            showActiveLabel = screen.showActiveLabel
        }
        if (screen._selectedTab != null) {
            selectedTab = screen.selectedTab
        }
        if (screen._bffTabs != null) {
            bffTabs = screen.bffTabs
        }

        // a new active color is pushed down to every tab
        if (screen._activeColor != null) {
            activeColor = screen.activeColor
            for (t in bffTabs) {
                t.activeColor = activeColor
            }
        }
        if (screen._selectedTab != null) {
            selectedTab = screen.selectedTab
        }
        if (screen._bffTabs != null) {
            bffTabs = screen.bffTabs
        }

        return this
    }
}
