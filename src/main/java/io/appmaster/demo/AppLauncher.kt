/*
 * Chooses the first screen at cold start and makes it the only screen on the Cicerone router's
 * stack. The two flags are read at once. The choice itself runs in a coroutine on the SDK's scope.
 */
package io.appmaster.demo

import com.github.terrakok.cicerone.Router
import io.appmaster.demo.Screens.AuthScreen
import io.appmaster.demo.Screens.ProjectsScreen
import io.appmaster.demo.Screens.TermsOfServiceScreen
import io.appmaster.demo.Screens.WorkspacesScreen
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class AppLauncher @Inject constructor(
    private val demoInteractor: IDemoInteractor,
    val router: Router,
    val json: Json,
    appInteractor: IAppInteractor
) {

    fun coldStart() {
        // Both flags are read before the launch, so the choice uses their values from the time of
        // the call.
        val hasToken = demoInteractor.hasToken
        val hasTermsAccepted = demoInteractor.hasTermsAccepted


        // The checks run in a fixed order: terms, then token, then default workspace. For example,
        // with terms accepted, a token present and no default workspace, the result is
        // WorkspacesScreen.
        SDK.coroutineScope.launch {
            router.newRootScreen(
                when {
                    !hasTermsAccepted -> TermsOfServiceScreen()
                    !hasToken -> AuthScreen()
                    demoInteractor.getDefaultWorkspace() != null -> ProjectsScreen()
                    else -> {
                        WorkspacesScreen()
                    }
                }
            )
        }
    }
}
