/*
 * Builds the item element container fragment for navigation, forwarding screen data, name, root
 * type and the expanded flag unchanged.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.itemelem.ItemElemContainerFragment

/** Creates the item element container fragment. */
class ItemElemContainerScreenCreator(
    val screenData: String,
    val screenName: String,
    val screenRootType: BffScreens.BffScreenRootType,
    val expanded: Boolean
) : Creator<FragmentFactory, Fragment> {
    /**
     * Ignores fragmentFactory; each call delegates straight to newInstance.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment =
        ItemElemContainerFragment.newInstance (screenData, screenName, screenRootType, expanded)
}
