/*
 * Builds the v4 tab screen fragment for navigation, forwarding screen data, name, root type and
 * the expanded flag.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.v4.tabs.V4TabScreenFragment

/** Creates the v4 tab screen fragment. */
class V4TabScreenCreator(
    val screenData: String,
    val screenName: String,
    val screenRootType: BffScreens.BffScreenRootType,
    val expanded: Boolean
) : Creator<FragmentFactory, Fragment> {
    /**
     * Ignores fragmentFactory and delegates to newInstance on each call.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment =
        V4TabScreenFragment.newInstance (screenData, screenName, screenRootType, expanded)
}
