/*
 * Extends the Cicerone fragment navigator so each fragment transaction it sets up can carry custom
 * enter, exit, pop-enter and pop-exit animations. The parent AppNavigator does its own setup
 * first, and this subclass then adds the animations on top.
 */
package io.appmaster.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen

class DemoAppNavigator(
    activity: FragmentActivity,
    containerId: Int,
    fragmentManager: FragmentManager = activity.supportFragmentManager,
    fragmentFactory: FragmentFactory = fragmentManager.fragmentFactory,
    val enter: Int = -1,
    val exit: Int = -1,
    val popEnter: Int = -1,
    val popExit: Int = -1,
) : AppNavigator(
    activity = activity,
    containerId = containerId,
    fragmentManager = fragmentManager,
    fragmentFactory = fragmentFactory
) {
    override fun setupFragmentTransaction(
        screen: FragmentScreen,
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment
    ) {
        super.setupFragmentTransaction(screen, fragmentTransaction, currentFragment, nextFragment)
        // Animations are applied only when all four resource ids were supplied. Leaving any one at
        // the -1 default skips them entirely, so passing only some of the four behaves the same as
        // passing none.
        if (enter != -1 && exit != -1 && popEnter != -1 && popExit != -1) {
            fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit)
        }
    }
}
