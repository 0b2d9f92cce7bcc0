/*
 * Mirrors a Compose boolean state into the view model as the logcat scroll-down flag.
 */
package io.appmaster.ui.core

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class LogcatScrollDownCollector(
    private val scrollDownState: State<Boolean>,
    private val application: CoreApplication,
) {
    suspend fun collect() {
        // Collection suspends until the calling coroutine is cancelled.
        snapshotFlow { scrollDownState.value }
            .distinctUntilChanged()
            .collect {
                // Only changed values reach the view model, so equal repeated reads are dropped.
                application.viewModel.setLogcatCanScrollDown(it)
            }
    }
}
