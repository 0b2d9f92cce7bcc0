/*
 * Builds the full screen video fragment for navigation, passing screen data, name and root type
 * through unchanged.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.fullscreen_video.FullScreenVideoFragment

/** Creates the full screen video fragment. */
class FullScreenVideoScreenCreator(
    val screenData: String,
    val screenName: String,
    val screenRootType: BffScreens.BffScreenRootType
) : Creator<FragmentFactory, Fragment> {
    /**
     * The supplied fragmentFactory is unused; each call just delegates to newInstance.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment =
        FullScreenVideoFragment.newInstance (screenData, screenName, screenRootType)
}
