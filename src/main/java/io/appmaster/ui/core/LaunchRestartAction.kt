/*
 * Restarts the application through the bottom toolbar callback, from a coroutine on the main
 * dispatcher.
 */
package io.appmaster.ui.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LaunchRestartAction(
    private val application: CoreApplication,
) : () -> Unit {
    override fun invoke() {
        application.viewModel.coroutineScope.launch(Dispatchers.Main) {
            // Nothing happens when no callback is set.
            application.mIBottomToolbarCallback?.onRestartApplication()
        }
    }
}
