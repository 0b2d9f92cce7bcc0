/*
 * Exchanges a LinkedIn authorization code for a user, saves that user and makes the workspaces
 * screen the new navigation root. Any failure becomes an error screen state. A separate Compose
 * flag tracks page loading.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.demo.Screens
import io.appmaster.demo.global.DemoBaseViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LinkedInAuthSignInViewModel : DemoBaseViewModel<String>() {

    private val loadingState = mutableStateOf(false)

    /**
     * Returns the same state object, so a write through isLoading also changes loadingState.
     */
    val isLoading: MutableState<Boolean> get() = loadingState

    fun registerLinkedIn(code: String, redirectUri: String) {
        // Loading is set on the calling thread before the coroutine starts.
        _screenState.value = ScreenState.Loading
        SDK.coroutineScope.launch {
            try {
                val user = demoInteractor.authLinkedIn(code, redirectUri)
                // A null user throws here and ends up in the error branch below.
                demoInteractor.saveDemoUser(user!!)
                router.newRootScreen(Screens.WorkspacesScreen())
            } catch (ex: Exception) {
                // The error state is set on the main dispatcher.
                withContext(Dispatchers.Main) {
                    errorHandler.proceed(ex) { errorMessage, _ ->
                        _screenState.value = ScreenState.Error(errorMessage) {}
                    }
                }
            }
        }
    }

    fun setLoadingPage(isLoading: Boolean) {
        loadingState.value = isLoading
    }
}
