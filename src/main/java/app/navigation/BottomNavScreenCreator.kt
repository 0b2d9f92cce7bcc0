/*
 * Holds a bottom-navigation screen's data, name and root type so that Cicerone can build its
 * fragment later when it calls create.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.Creator

import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment

class BottomNavScreenCreator(
    private val screenData: String,
    private val screenName: String,
    private val screenRootType: BffScreens.BffScreenRootType
) : Creator<FragmentFactory, Fragment> {
    /**
     * The factory argument goes unused, and each call builds a new fragment from the stored
     * values.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment {
        return BottomNavScreenFragment.newInstance(screenData, screenName, screenRootType)
    }
}
