package app.bottomnav.ui

import io.appmaster.sdk.base.toBffBottomNavItem
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment

class BottomNavSelectionSync(
    private val screen: BffBottomNavScreen,
    private val fragment: BottomNavScreenFragment,
) {
  suspend operator fun invoke() {
    if (screen.selectedTab != null) {
      // If an initial tab is set
      val firstVisibleItem = screen.bffTabs.find { it.id == screen.selectedTab!!.id }
      // Check that selected tab is visible
      if (firstVisibleItem != null && !firstVisibleItem.visible) {
        val indexOfSelectedTab = screen.bffTabs.indexOf(firstVisibleItem)
        // Then select first visible tab before selected tab
        val newSelection =
            (if (indexOfSelectedTab != 0) {
                  // Picks the nearest visible tab before the hidden one. For example, with
                  // selected index 2, tab 0 visible and tab 1 hidden, tab 0 is picked. At index 0
                  // the whole list is searched instead; first throws if nothing visible is found.
                  screen.bffTabs.subList(0, indexOfSelectedTab).reversed()
                } else screen.bffTabs)
                .first { it.visible }
        fragment.selectTab(bottomNavTab = newSelection, execAction = false)
      } else {
        // Also reached when the selected tab is absent from bffTabs.
        fragment.selectTab(bottomNavTab = screen.selectedTab!!, execAction = false)
      }
    } else {
      // By default, the first visible tab should be selected
      val firstItem = screen.tabs.first { it.visible }
      // Nothing is selected when the conversion yields null.
      firstItem
          .toBffBottomNavItem()
          ?.let { newSelection -> fragment.selectTab(bottomNavTab = newSelection, execAction = false) }
    }
  }
}
