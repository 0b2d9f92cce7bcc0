/*
 * Copies the messages of all logcat entries to the clipboard from an IO-dispatcher coroutine in
 * the view model's scope.
 */
package io.appmaster.ui.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchLogcatCopy(private val application: CoreApplication) : () -> Unit {
    override fun invoke() {
        application.viewModel.coroutineScope.launch(Dispatchers.IO) {
            // Entries with messages "a" and "b" become "a\nb".
            application.copyToClipboard(application.viewModel.logcatList.joinToString("\n") { it.message })
        }
    }
}
