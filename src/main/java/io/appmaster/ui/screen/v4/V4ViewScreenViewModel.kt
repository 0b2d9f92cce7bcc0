/*
 * Turns the loaded model into a V4 screen and publishes it through v4Screen's view and state
 * holders. setReadyScreenState decodes the view JSON and copies bps and disableBackButton. On the
 * main dispatcher it then refreshes the widgets of each shown section and the body, decodes the
 * optional state, marks the view Ready and updates the current time. Any exception along the way
 * is routed through errorHandler into the error state. The loading and error setters write to the
 * same view holder.
 */
package io.appmaster.ui.screen.v4

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.sdk.entity.v4.screen.V4ViewState
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.updateV4ScreenWidgets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class V4ViewScreenViewModel : BffViewModel() {

    val screenStateLiveData: MutableState<ScreenState<BffViewScreen>> = mutableStateOf(ScreenState.Loading)

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        // The retry action is stored inside the error state, so whoever shows the error can call
        // it.
        v4Screen.view.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        v4Screen.let {
            // The write is skipped when the view is already Loading.
            if (it.view.value != ScreenState.Loading) {
                it.view.value = ScreenState.Loading
            }
        }
    }

    override suspend fun setReadyScreenState() {

        Log.d("LOGS2", "BffVM: setReadyV4Screen, sk=$screenKey")
        try {
            // A missing model ends the call without changing any state. A missing view makes the
            // !! below throw, and the catch turns that into an error screen.
            val widget = model ?: return

            val screen = json.decodeFromJsonElement(V4ViewScreen.serializer(), widget.view!!)
            bps = screen.bps
            disableBackButton = screen.disableBackButton

            // The widget updates run before view becomes Ready, so the Ready screen is published
            // only after its widgets and state are set.
            withContext(Dispatchers.Main) {

                if (screen.showNavbar) { this@V4ViewScreenViewModel.updateV4ScreenWidgets(screen.navbar) }
                if (screen.showHeader) { this@V4ViewScreenViewModel.updateV4ScreenWidgets(screen.header) }
                if (screen.showFooter) { this@V4ViewScreenViewModel.updateV4ScreenWidgets(screen.footer) }
                this@V4ViewScreenViewModel.updateV4ScreenWidgets(screen.body)

                // The state is replaced only when the model carries one; otherwise the previous
                // value stays.
                widget.state?.let {
                    v4Screen.state.value = json.decodeFromJsonElement(V4ViewState.serializer(), it)
                }

                v4Screen.view.value = ScreenState.Ready(screen)

                v4Screen.updateCurrentTime()
            }
        } catch (e: Exception) {
            // The error screen built here gets an empty retry action, so retrying does nothing.
            errorHandler.proceed(e) { message, errorType ->
                setErrorScreenState(message, errorType) {}
            }
        }

    }
}
