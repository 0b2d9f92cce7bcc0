/*
 * Holds the bottom toolbar callback, the sign-in client and app identifiers and an optional
 * intent, and passes them to CoreApplication.newInstance when Cicerone asks for the fragment.
 */
package app.navigation

import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.Creator

import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.IBottomToolbarCallback

class CoreApplicationCreator(
    private val callback: IBottomToolbarCallback?,
    private val googleSignInClientId: String,
    private val facebookAppId: String,
    private val linkedInClientId: String,
    private val intent: Intent?
) : Creator<FragmentFactory, Fragment> {
    /**
     * The factory argument goes unused, and each call makes a new fragment from the same stored
     * values, including the same intent reference.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment {
        return CoreApplication.newInstance(callback, googleSignInClientId, facebookAppId, linkedInClientId, intent)
    }
}
