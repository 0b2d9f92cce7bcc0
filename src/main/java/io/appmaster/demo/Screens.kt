package io.appmaster.demo

import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Each lambda builds a new fragment every time the screen is applied, so arguments are bound when
 * the screen object is created.
 */
object Screens {
    fun PreconditionFailedScreen() =
        FragmentScreen { PreconditionFailedFragment() }

    fun AuthLoginScreen() = FragmentScreen { AuthLoginFragment() }

    fun AuthQRScreen() = FragmentScreen { AuthQRFragment() }

    fun AuthScreen() = FragmentScreen { AuthFragment() }

    fun AuthLoginFailedScreen() =
        FragmentScreen { AuthLoginFailedFragment() }

    fun LinkedInSignInScreen() =
        FragmentScreen { LinkedInSignInFragment() }

    fun AppNotPublished(
        appName: String,
        envName: String,
        appId: String,
        demoAppApiUrl: String
    ) = FragmentScreen {
        AppNotPublishedFragment.newInstance(
            appName,
            envName,
            appId,
            demoAppApiUrl
        )
    }

    fun TermsOfServiceScreen() =
        FragmentScreen { TermsOfServiceFragment() }

    fun AppsScreen(
        appName: String,
        appId: Int,
        defAppId: String,
        defaultEnv: String,
        projectVersion: String
    ) =
        FragmentScreen("AppsScreen") {
            // Note that appId comes before appName here, which is the reverse of the parameter
            // order.
            AppsFragment.newInstance(
                appId,
                appName,
                defAppId,
                defaultEnv,
                projectVersion
            )
        }

    fun WorkspacesScreen() =
        FragmentScreen("WorkspacesScreen") { WorkspacesFragment() }

    fun ProjectsScreen() =
        FragmentScreen("ProjectsScreen") { ProjectsFragment() }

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
            // isV4 is false unless the caller sets it.
            EnvironmentsFragment.newInstance(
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


    fun SettingsScreen() =
        FragmentScreen { SettingsFragment() }
}
