/*
 * Composable function object that renders the fragment's TabScreenStateComponent when invoked.
 */
package tab

import androidx.compose.runtime.Composable
import io.appmaster.ui.screen.tab.TabScreenFragment

class TabScreenStateLambda(
    @JvmField val fragment: TabScreenFragment,
    @JvmField val flags: Int
) {

    @Composable
    operator fun invoke() {
        fragment.TabScreenStateComponent()
    }
}
