/*
 * Provides factory functions for Cicerone FragmentScreen destinations. Each call returns a new
 * screen whose lambda keeps the given arguments and builds the fragment only when the router shows
 * it. Four screens pass an explicit key string to FragmentScreen, and the router can use that key
 * to find them again on its stack. The rest use the default key.
 */
package io.appmaster.demo

import com.github.terrakok.cicerone.androidx.FragmentScreen
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.demo.ui.screen.auth.DemoAuthFragment
import io.appmaster.demo.ui.screen.auth.DemoAuthLoginFragment
import io.appmaster.demo.ui.screen.auth.DemoLoginFailedFragment
import io.appmaster.demo.ui.screen.auth.DemoQRScannerFragment
import io.appmaster.demo.ui.screen.auth.LinkedInAuthSignInFragment
import io.appmaster.demo.ui.screen.empty.DemoAppNotPublishedFragment
import io.appmaster.demo.ui.screen.environment.DemoEnvironmentsFragment
import io.appmaster.demo.ui.screen.error.PreconditionFailedFragment
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment
import io.appmaster.demo.ui.screen.settings.DemoSettingsFragment
import io.appmaster.demo.ui.screen.terms.DemoTermsFragment
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment

/**
 * Declared as an object so that callers such as AppLauncher can import the factories one by one
 * and call them without an instance.
 */
object Screens {
    fun PreconditionFailedScreen() =
        FragmentScreen { PreconditionFailedFragment() }

    fun AuthLoginScreen() = FragmentScreen { DemoAuthLoginFragment() }

    fun AuthQRScreen() = FragmentScreen { DemoQRScannerFragment() }

    fun AuthScreen() = FragmentScreen { DemoAuthFragment() }

    fun AuthLoginFailedScreen() =
        FragmentScreen { DemoLoginFailedFragment() }

    fun LinkedInSignInScreen() =
        FragmentScreen { LinkedInAuthSignInFragment() }

    fun AppNotPublished(
        appName: String,
        envName: String,
        appId: String,
        demoAppApiUrl: String
    ) = FragmentScreen {
        // The four strings are passed through in the same order as this function's parameters.
        DemoAppNotPublishedFragment.newInstance(
            appName,
            envName,
            appId,
            demoAppApiUrl
        )
    }

    fun TermsOfServiceScreen() =
        FragmentScreen { DemoTermsFragment() }

    fun AppsScreen(
        appName: String,
        appId: Int,
        defAppId: String,
        defaultEnv: String,
        projectVersion: String
    ) =
        FragmentScreen("AppsScreen") {
            // newInstance takes appId first and appName second, which is the reverse of this
            // function's parameter order.
            DemoAppsFragment.newInstance(
                appId,
                appName,
                defAppId,
                defaultEnv,
                projectVersion
            )
        }

    /**
     * The key matches the function name, as it does for the other keyed screens.
     */
    fun WorkspacesScreen() =
        FragmentScreen("WorkspacesScreen") { DemoWorkspacesFragment() }

    fun ProjectsScreen() =
        FragmentScreen("ProjectsScreen") { DemoProjectsFragment() }

    /**
     * isV4 defaults to false, so callers that leave it out get the non-V4 form of the fragment.
     */
    fun EnvironmentsScreen(
        appId: Int,
        defAppId: String,
        projectVersion: String,
        projectName: String,
        appName: String,
        updatedAt: String,
        appIcon: String,
        appDescription: String,
        isV4: Boolean = false
    ) =
        FragmentScreen("EnvironmentsScreen") {
            // All nine values are passed through in their declared order, with isV4 last.
            DemoEnvironmentsFragment.newInstance(
                appId,
                defAppId,
                projectVersion,
                projectName,
                appName,
                updatedAt,
                appIcon,
                appDescription, isV4
            )
        }


    /**
     * No key is given, so this screen uses FragmentScreen's default key.
     */
    fun SettingsScreen() =
        FragmentScreen { DemoSettingsFragment() }
}
