/*
 * Gives the container a view model whose ready, error and loading screen-state hooks do nothing.
 */
package io.appmaster.ui.screen.itemelem

import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.global.BffViewModel

class ItemElemContainerViewModel : BffViewModel() {

  override suspend fun setReadyScreenState() {}

  override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {}

  override fun setLoadingScreenState() {}
}
