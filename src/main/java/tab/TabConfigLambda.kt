/*
 * Sets each tab's label when TabLayoutMediator binds a position to a tab.
 */
package tab

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.ui.screen.tab.TabScreenFragment

class TabConfigLambda(
    @JvmField val fragment: TabScreenFragment,
    @JvmField val screen: BffTabScreen
) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The position picks a key from fragment.tabKeys; if no tab's id matches that key, the
        // label becomes null.
        val bffTab = screen.bffTabs.firstOrNull { it.id == fragment.tabKeys[position] }
        tab.text = bffTab?.title
    }
}
