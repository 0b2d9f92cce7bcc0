/*
 * Holds the serializable state of a tabs screen, built on V4ScreenState. Each property is stored
 * in a private nullable field, so a key missing from the JSON stays null. The public getters
 * replace null with a default: an empty string, NONE, FIXED, true or an empty list. The setters
 * write straight to those fields. mergeAll copies in only the fields the incoming state actually
 * has, and equal compares the raw fields rather than the defaulted values.
 */
package io.appmaster.sdk.entity.v4.screen

import io.appmaster.sdk.entity.v4.widget.V4TabsBehavior
import io.appmaster.sdk.entity.v4.widget.V4TabsIconPlacement
import io.appmaster.sdk.entity.widget.V4Tab
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4TabsState(
    @SerialName("active_tab_color") private var _activeColor: String? = null,
    @SerialName("active_tab_underline") private var _activeUnderlineColor: String? = null,
    @SerialName("inactive_tab_color") private var _inactiveColor: String? = null,
    @SerialName("icon_placement") private var _iconPlacement: V4TabsIconPlacement? = null,
    @SerialName("tabs_behavior") private var _tabsBehavior: V4TabsBehavior? = null,
    @SerialName("uppercase") private var _uppercase: Boolean? = null,
    @SerialName("strong") private var _strong: Boolean? = null,
    @SerialName("selected_tab") private var _selectedTab: V4Tab? = null,
    @SerialName("tabs") private var _bffTabs: List<V4Tab>? = null
) : V4ScreenState() {

    /**
     * A null color reads as an empty string, but the field itself stays null, which mergeAll
     * relies on.
     */
    val activeColor: String get() = _activeColor ?: ""

    fun setActiveColor(value: String) {
        _activeColor = value
    }

    val activeUnderlineColor: String get() = _activeUnderlineColor ?: ""

    fun setActiveUnderlineColor(value: String) {
        _activeUnderlineColor = value
    }

    val inactiveColor: String get() = _inactiveColor ?: ""

    fun setInactiveColor(value: String) {
        _inactiveColor = value
    }

    val iconPlacement: V4TabsIconPlacement get() = _iconPlacement ?: V4TabsIconPlacement.NONE

    fun setIconPlacement(value: V4TabsIconPlacement) {
        _iconPlacement = value
    }

    val tabsBehavior: V4TabsBehavior get() = _tabsBehavior ?: V4TabsBehavior.FIXED

    fun setTabsBehavior(value: V4TabsBehavior) {
        _tabsBehavior = value
    }

    /**
     * A state parsed without an "uppercase" key reports true here.
     */
    val uppercase: Boolean get() = _uppercase ?: true

    fun setUppercase(value: Boolean) {
        _uppercase = value
    }

    val strong: Boolean get() = _strong ?: true

    fun setStrong(value: Boolean) {
        _strong = value
    }

    var selectedTab: V4Tab? get() = _selectedTab
        set(value) {
            _selectedTab = value
        }

    val bffTabs: List<V4Tab> get() = _bffTabs ?: emptyList()

    fun setBffTabs(value: List<V4Tab>) {
        _bffTabs = value
    }

    /**
     * Because the raw fields are compared, a state with _strong null is not equal to one with
     * _strong true, even though strong reads true for both.
     */
    fun equal(other: V4TabsState): Boolean {
        return (super.equal(other)
                && _activeColor == other._activeColor
                && _activeUnderlineColor == other._activeUnderlineColor
                && _inactiveColor == other._inactiveColor
                && _iconPlacement == other._iconPlacement
                && _tabsBehavior == other._tabsBehavior
                && _uppercase == other._uppercase
                && _strong == other._strong
                && _selectedTab == other._selectedTab
                && _bffTabs == other._bffTabs)
    }

    /**
     * Mutates this state and returns it. Each line checks the incoming state's raw field, so a
     * partial update leaves unset values alone. For example, merging a state that has only
     * active_tab_color set changes activeColor and nothing else on this screen.
     */
    fun mergeAll(screen: V4TabsState): V4TabsState {
        super.mergeAll(screen)
        // The background fields are copied under the same null check.
        screen._background?.let { background = screen.background }
        screen._backgroundColor?.let { backgroundColor = screen.backgroundColor }
        screen._activeColor?.let { setActiveColor(screen.activeColor) }
        screen._activeUnderlineColor?.let { setActiveUnderlineColor(screen.activeUnderlineColor) }
        screen._inactiveColor?.let { setInactiveColor(screen.inactiveColor) }
        screen._iconPlacement?.let { setIconPlacement(screen.iconPlacement) }
        screen._tabsBehavior?.let { setTabsBehavior(screen.tabsBehavior) }
        screen._uppercase?.let { setUppercase(screen.uppercase) }
        screen._strong?.let { setStrong(screen.strong) }
        // Since null is skipped, a merge can replace the selected tab but cannot clear it.
        screen._selectedTab?.let { selectedTab = screen.selectedTab }
        screen._bffTabs?.let { setBffTabs(screen.bffTabs) }

        return this
    }
}
