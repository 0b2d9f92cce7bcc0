/*
 * Holds a view screen's data, name, root type and toolbar flag, and hands them to
 * ViewScreenFragment.newInstance when Cicerone opens the screen.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.Creator

import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.view.ViewScreenFragment

class ViewScreenCreator(
    private val screenData: String,
    private val screenName: String,
    private val screenRootType: BffScreens.BffScreenRootType,
    private val showToolbar: Boolean
) : Creator<FragmentFactory, Fragment> {
    /**
     * The factory argument goes unused, and each call builds a new fragment.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment {
        return ViewScreenFragment.newInstance(screenData, screenName, screenRootType, showToolbar)
    }
}
