/*
 * Keeps the breadcrumbs screen's state in Compose state and fills in BffViewModel's hooks for the
 * error, loading and ready states. The ready hook decodes the loaded model's screen JSON into a
 * BffBreadcrumbsListScreen and publishes it on the main dispatcher.
 */
package io.appmaster.ui.screen.breadcrumbs

import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffBreadcrumbsListScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BreadcrumbsScreenViewModel : BffViewModel() {

    /**
     * This is Compose state, not LiveData; the fragment reads it during composition.
     */
    val screenStateLiveData = mutableStateOf<ScreenState<BffBreadcrumbsListScreen>>(ScreenState.Init)

    override fun setErrorScreenState(
        errorMessage: String,
        errorType: ErrorType,
        retryAction: () -> Unit
    ) {
        screenStateLiveData.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        if (screenStateLiveData.value != ScreenState.Loading) {
            screenStateLiveData.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        // Without a model, the state is left as it is.
        if (model != null) getData()
    }

    /**
     * Decodes the loaded model into the screen state; a failure becomes an error state whose retry
     * decodes again.
     */
    private suspend fun getData() {
        try {
            // A null model or screen throws here and ends in the error state.
            val screen = json.decodeFromJsonElement(BffBreadcrumbsListScreen.serializer(), model!!.screen!!)
            bps = screen.bps
            withContext(Dispatchers.Main) {
                screenStateLiveData.value = ScreenState.Ready(screen)
            }
        } catch (e: Exception) {
            errorHandler.proceed(e) { message, errorType ->
                setErrorScreenState(message, errorType) { coroutineScope.launch { getData() } }
            }
        }
    }
}
