/*
 * Supplies the view model for the full-screen video fragment; its three screen-state overrides do
 * nothing, so it relies only on inherited BffViewModel behaviour.
 */
package io.appmaster.ui.screen.fullscreen_video

import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.global.BffViewModel

class FullScreenVideoViewModel : BffViewModel() {

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: (() -> Unit)) {}

    override fun setLoadingScreenState() {}

    override suspend fun setReadyScreenState() {}
}
