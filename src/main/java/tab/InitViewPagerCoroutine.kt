/*
 * Suspending call that sets up the fragment's view pager for the given tab screen.
 */
package tab

import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.ui.screen.tab.TabScreenFragment

class InitViewPagerCoroutine(
    @JvmField val fragment: TabScreenFragment,
    @JvmField val screen: BffTabScreen
) {

    suspend operator fun invoke() {
        fragment.initViewPager(screen)
    }
}
