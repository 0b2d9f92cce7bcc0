/*
 * Holds the grid screen's UI state in a Compose MutableState and moves it between loading, error
 * and ready values through overrides of BffViewModel. setReadyScreenState decodes the model's
 * screen JSON into BffGridScreen, stores its bps, merges the enabled navbar, header and footer
 * widgets, then publishes Ready. Any failure goes to errorHandler and becomes an Error state whose
 * retry calls loadData.
 */
package io.appmaster.ui.screen.grid

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.screen.BffGridScreen
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class GridScreenViewModel : BffViewModel() {

    val screenStateLiveData: MutableState<ScreenState<BffGridScreen>> =
        mutableStateOf<ScreenState<BffGridScreen>>(ScreenState.Loading)

    override fun setErrorScreenState(
        errorMessage: String,
        errorType: ErrorType,
        retryAction: () -> Unit,
    ) {
        screenStateLiveData.value = ScreenState.Error(
            errorMessage = errorMessage,
            errorType = errorType,
            retryAction = retryAction,
        )
    }

    override fun setLoadingScreenState() {
        if (screenStateLiveData.value != ScreenState.Loading) {
            screenStateLiveData.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        // With no model loaded, the method returns and the current state stays unchanged.
        if (model == null) return
        try {
            val screen = json
                .decodeFromJsonElement<BffGridScreen>(model!!.screen!!)
                .also { bps = it.bps }
            // Decoding runs on the caller's dispatcher; widget merging and the state write run on
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                // Every true flag is merged, in the order navbar, header, then footer.
                if (screen.showNavbar) updateScreenAndMergeWidgets(screen.navbar)
                if (screen.showHeader) updateScreenAndMergeWidgets(screen.header)
                if (screen.showFooter) updateScreenAndMergeWidgets(screen.footer)
                // Ready is set only after every enabled section has been merged, so the UI sees
                // the merged screen.
                screenStateLiveData.value = ScreenState.Ready(screen.copy())
            }
        } catch (e: Exception) {
            errorHandler.proceed(e) { message, errorType ->
                setErrorScreenState(message, errorType, ::loadData)
            }
        }
    }
}
