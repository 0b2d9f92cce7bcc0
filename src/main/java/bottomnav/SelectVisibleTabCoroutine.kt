/*
 * Picks the bottom tab to select from a V4BottomNavState, falling back to a visible tab when the
 * stored one is hidden or unset.
 */
package bottomnav

import io.appmaster.sdk.entity.v4.screen.V4BottomNavState
import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment

class SelectVisibleTabCoroutine(private val state: V4BottomNavState, private val fragment: V4BottomNavScreenFragment) {
    operator fun invoke() {
        if (state.selectedTab != null) {
            val selectedInVisTabs =
                state.bffTabs.firstOrNull { it.id == state.selectedTab!!.id }
            // A selected tab absent from bffTabs is still selected.
            if (selectedInVisTabs == null || selectedInVisTabs.visible) {
                fragment.selectTab(state.selectedTab!!, false)
                return
            }

            // The selected tab is hidden: pick the nearest visible tab before it
            val tabIndex = state.bffTabs.indexOf(selectedInVisTabs)
            // Example: a hidden selection at index 3 checks indices 2, 1, 0 in that order; at
            // index 0 the whole list is checked forward.
            val tabs =
                if (tabIndex == 0) state.bffTabs else state.bffTabs.subList(0, tabIndex)
                    .reversed()
            tabs.first { it.visible }.let { fragment.selectTab(it, false) }
        } else {
            // With no selection, the first visible tab is used.
            val newSelectedTab = state.bffTabs.first { it.visible }
            fragment.selectTab(newSelectedTab, false)
        }
    }
}
