/*
 * Keeps the web view screen's loading, error or ready state in Compose state and fills it through
 * the BffViewModel hooks; setReadyScreenState decodes the screen JSON, then switches to the main
 * thread to merge the navbar and publish Ready.
 */
package io.appmaster.ui.screen.webview

import android.webkit.URLUtil
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.screen.BffWebViewScreen
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class WebViewScreenViewModel : BffViewModel() {

    private val _screenState: MutableState<ScreenState<BffWebViewScreen>> =
        mutableStateOf(ScreenState.Loading)
    val screenStateLiveData = _screenState

    /**
     * Whether the ready screen's start_url is a network address (else it is HTML to show).
     */
    val isUrl: Boolean
        get() = (_screenState.value as? ScreenState.Ready)?.data?.startUrl?.let { URLUtil.isNetworkUrl(it) } ?: false

    override fun setErrorScreenState(
        errorMessage: String,
        errorType: ErrorType,
        retryAction: () -> Unit
    ) {
        _screenState.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        // Writes only when the state is changing from something other than Loading.
        if (_screenState.value != ScreenState.Loading) {
            _screenState.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        // No model leaves the state unchanged, and so does a null serverRequestData below.
        if (model == null) return
        try {
            CoreApplication.serverRequestData?.let {
                // A null screen makes the !! throw, which the catch turns into an Error state.
                val screen = json.decodeFromJsonElement<BffWebViewScreen>(model!!.screen!!)
                bps = screen.bps
                withContext(Dispatchers.Main) {
                    // Navbar widgets merge before Ready is set, and only when showNavbar is true,
                    // not when it is null.
                    if (screen.showNavbar == true) {
                        updateScreenAndMergeWidgets(screen.navbar)
                    }
                    _screenState.value = ScreenState.Ready(screen)
                }
            }
        } catch (e: Exception) {
            // Any decoding or merge failure becomes an Error whose retry action does nothing.
            errorHandler.proceed(e) { message: String, errorType: ErrorType ->
                setErrorScreenState(message, errorType) {}
            }
        }
    }
}
