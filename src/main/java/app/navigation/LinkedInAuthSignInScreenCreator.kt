/*
 * Builds the LinkedIn sign-in fragment for navigation from screen data, module data, name, root
 * type and client id.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.linkedIn.LinkedInAuthSignInFragment

/**
 * Holds the values that are forwarded, unchecked, to the fragment.
 */
class LinkedInAuthSignInScreenCreator(
    val screenData: String,
    val moduleData: String,
    val screenName: String,
    val screenRootType: BffScreens.BffScreenRootType,
    val linkedInClientId: String
) : Creator<FragmentFactory, Fragment> {
    /**
     * fragmentFactory is unused; arguments keep constructor order.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment =
        LinkedInAuthSignInFragment.newInstance(
            screenData,
            moduleData,
            screenName,
            screenRootType,
            linkedInClientId
        )
}
