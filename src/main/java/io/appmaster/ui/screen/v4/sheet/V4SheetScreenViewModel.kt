/*
 * Turns the server-sent sheet model into observable screen state for the sheet UI.
 * setReadyScreenState decodes the model's view JSON and copies its back-button setting. It takes
 * maxOpen from a matching sheet entry that is already Ready and registers it with the application.
 * On the main thread it then refreshes the widgets and publishes Ready. Any exception goes through
 * the error handler into an Error state. Loading and Error are written to the same v4Screen.view
 * holder as Ready.
 */
package io.appmaster.ui.screen.v4.sheet

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.params.BffSheetActionParams
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.sdk.entity.v4.screen.V4ViewState
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.updateV4ScreenWidgets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class V4SheetScreenViewModel : BffViewModel() {

  val screenStateLiveData: MutableState<ScreenState<V4SheetScreen>> =
    mutableStateOf(ScreenState.Loading)

  override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
    v4Screen.view.value =
      ScreenState.Error(
        errorMessage,
        errorType,
        retryAction
      )
  }

  override fun setLoadingScreenState() {
    val currentState = v4Screen.view
    if (currentState.value != ScreenState.Loading) currentState.value = ScreenState.Loading
  }

  override suspend fun setReadyScreenState() {
    Log.d("LOGS2", "V4SheetVM: setReadyV4Screen, sk=$screenKey, screen=$model")
    // With no model the call returns and leaves the current state alone. A model whose view is
    // null throws inside the try and ends in an Error state.
    val wrapper = this.model ?: return
    try {
      val screen = json.decodeFromJsonElement<V4SheetScreen>(wrapper.view!!)

      // init bps
      bps = screen.bps

      // If the stored state is not Ready, or its data is not a BffSheetScreen, this yields null,
      // and the decoded maxOpen is kept.
      val bffSt = CoreApplication.INSTANCE?.getBffScreens()?.get(screenKey)?.state?.value as? ScreenState.Ready<BffBaseScreen>
      val bffSheet = bffSt?.data as? BffSheetScreen
      if (bffSheet != null) {
        // use previous (common) values
        screen.maxOpen = bffSheet.maxOpen
      }

      // init disableBackButton
      disableBackButton = screen.disableBackButton

      // sheet max open
      if (screen.maxOpen != 0) {
        // A maxOpen of 0 skips registration. A missing screen type is replaced by an empty string.
        CoreApplication.INSTANCE?.initSheetMaxOpen(
          BffSheetActionParams(
            screen.maxOpen,
            screenParams?.screenType ?: ""
          )
        )
      }

      // update, show and set models
      withContext(Dispatchers.Main) {
        // Widgets are refreshed before Ready is published below. Header and footer are skipped
        // when the screen hides them, while the body is always refreshed.
        if (screen.showHeader) {
          updateV4ScreenWidgets(screen.header)
        }
        if (screen.showFooter) {
          updateV4ScreenWidgets(screen.footer)
        }
        updateV4ScreenWidgets(screen.body)
        // The view state is decoded only when the model carries one. Otherwise the previous value
        // stays.
        wrapper.state?.let { v4Screen.state.value = json.decodeFromJsonElement<V4ViewState>(it) }
        v4Screen.view.value = ScreenState.Ready(screen)
        v4Screen.updateCurrentTime()
      }
    } catch (e: Exception) {
      Log.d("LOGS2", "V4SheetVM: setReadyV4Screen, sk=$screenKey, e=$e")
      // The retry action passed to the Error state does nothing.
      errorHandler.proceed(e) { message, errorType -> setErrorScreenState(message, errorType) {} }
    }
  }
}
