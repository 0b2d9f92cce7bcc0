/*
 * Builds the v4 sheet fragment for navigation from screen data, name and root type.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.v4.sheet.V4SheetScreenFragment

/** Creates the v4 sheet screen fragment. */
class V4SheetScreenCreator(val screenData: String, val screenName: String, val screenRootType: BffScreens.BffScreenRootType) : Creator<FragmentFactory, Fragment> {
    /**
     * fragmentFactory is unused; each call simply delegates to newInstance.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment =
        V4SheetScreenFragment.newInstance (screenData, screenName, screenRootType)
}
