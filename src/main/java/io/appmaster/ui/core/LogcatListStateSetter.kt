/*
 * Passes a logcat list's scroll state to the application's view model from a suspending call.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.lazy.LazyListState

internal class LogcatListStateSetter(
    private val application: CoreApplication,
    private val listState: LazyListState,
) {
    suspend fun run() {
        application.viewModel.setLogcatListState(listState)
    }
}
