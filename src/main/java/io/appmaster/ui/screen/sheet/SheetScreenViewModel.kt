/*
 * Decodes the raw screen model into a sheet screen and publishes it through bffScreen.state.
 * setReadyScreenState keeps the max-open value of a sheet already registered under the same key
 * and registers a non-zero limit with the application. It then merges header, footer and sheet
 * widgets on the main thread before setting Ready, and any exception becomes an Error state.
 */
package io.appmaster.ui.screen.sheet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.params.BffSheetActionParams
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SheetScreenViewModel : BffViewModel() {
    val screenStateLiveData: MutableState<ScreenState<BffSheetScreen>> = mutableStateOf(ScreenState.Loading)

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        bffScreen.state.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        // Writing only when the state differs avoids pushing an equal Loading value to observers
        // again.
        if (bffScreen.state.value != ScreenState.Loading) {
            bffScreen.state.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        val model = model ?: return
        try {
            // A null model.screen throws here and lands in the catch below, producing an Error
            // state.
            val screen = json.decodeFromJsonElement(BffSheetScreen.serializer(), model.screen!!)
            bps = screen.bps
            val currentScreen = CoreApplication.INSTANCE
                ?.getBffScreens()
                ?.get(screenKey)
                ?.state
                ?.value
            val data = (currentScreen as? ScreenState.Ready<BffBaseScreen>)?.data
            // Keep the max-open value of the sheet already registered under this key
            if (data is BffSheetScreen) {
                screen.setMaxOpen(data.maxOpen)
            }
            disableBackButton = screen.disableBackButton
            // A maxOpen of 0 skips registration; the screen type falls back to an empty string
            // when screenParams or its type is null.
            if (screen.maxOpen != 0) {
                val scope = CoreApplication.INSTANCE
                scope?.initSheetMaxOpen(
                    BffSheetActionParams(
                        screen.maxOpen,
                        screenParams?.screenType.orEmpty()
                    )
                )
            }

            withContext(Dispatchers.Main) {
                if (screen.showHeader) {
                    updateScreenAndMergeWidgets(screen.header)
                }
                if (screen.showFooter) {
                    updateScreenAndMergeWidgets(screen.footer)
                }
                // Merging happens before Ready is set, so observers of Ready see merged widgets;
                // the sheet body is merged even when header and footer are off.
                updateScreenAndMergeWidgets(screen.sheet)
                bffScreen.state.value = ScreenState.Ready(screen)
            }
        } catch (e: Exception) {
            errorHandler.proceed(e) { message, errorType ->
                setErrorScreenState(message, errorType) {}
            }
        }
    }
}
