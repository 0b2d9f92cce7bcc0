/*
 * Installs an action's screen: it becomes the view model's model, that model is cached under
 * screenKey, the screen is marked ready, and then its type is reported.
 */
package app.action

import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel

internal class InstallScreenSuspendLambda(
    private val viewModel: BffViewModel,
    private val wrapper: BffScreenActionWrapper,
    private val application: CoreApplication,
    private val screenKey: String,
    private val onScreenType: (String) -> Unit
) {
    suspend operator fun invoke() {
        // This throws if the wrapper holds no screen. ScreenActionSuspendLambda checks for null
        // before calling it.
        viewModel.setModel(wrapper.screenWrapper!!)
        application.putInMemoryScreen(screenKey, viewModel.getModel()!!)
        viewModel.setReadyScreenState()
        onScreenType(viewModel.getModel()!!.screenType)
    }
}
