/*
 * Handles a user tapping a tab. It records that tab's key on the fragment, moves the fragment's
 * pager to the tab's page, and then writes the choice back into the screen state.
 */
package io.appmaster.ui.screen.v4.tabs

import com.google.android.material.tabs.TabLayout

class TabSelectedListener(private val fragment: V4TabScreenFragment) : TabLayout.OnTabSelectedListener{
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            fragment.selectedTabId = fragment.tabKeys[tab.position]
            fragment.viewPager?.setCurrentItem(tab.position)
            fragment.syncSelectedTab()
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
}
