/*
 * Handles one screen-action result. It may clear the refreshing flag, then does at most one thing:
 * install a new screen on the main dispatcher, or forward the wrapper's action to the view model.
 */
package app.action

import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ScreenActionSuspendLambda(
    private val clearReady: Boolean,
    private val viewModel: BffViewModel,
    private val application: CoreApplication,
    private val screenKey: String,
    private val onScreenType: (String) -> Unit
) {
    suspend operator fun invoke(flag: Boolean, wrapper: BffScreenActionWrapper) {
        if (clearReady) {
            viewModel.isRefreshing.value = false
        }
        // A screen equal to the current model counts as no change, so it is not installed again
        // and the action is sent instead.
        if (wrapper.screenWrapper != null && viewModel.getModel() != wrapper.screenWrapper) {
            // The switch to Dispatchers.Main happens before the model is set and the ready state
            // is raised.
            withContext(Dispatchers.Main) {
                InstallScreenSuspendLambda(
                    viewModel,
                    wrapper,
                    application,
                    screenKey,
                    onScreenType
                ).invoke()
            }
        } else {
            wrapper.action?.let {
                viewModel.sendAction(it)
            }
            return
        }
    }
}
