/*
 * Builds the signature pad fragment for navigation, forwarding screen data, name and root type
 * unchanged.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.signaturepad.SignaturePadFragment

/** Creates the signature pad fragment. */
class SignaturePadScreenCreator(
    val screenData: String,
    val screenName: String,
    val screenRootType: BffScreens.BffScreenRootType
) : Creator<FragmentFactory, Fragment> {
    /**
     * fragmentFactory is ignored; each call delegates to newInstance.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment =
        SignaturePadFragment.newInstance (screenData, screenName, screenRootType)
}
