/*
 * Reports one caught exception through the view model's error handler, ignoring unauthorized
 * responses and turning any message into an error screen whose retry reloads workspaces.
 */
package io.appmaster.demo.ui.screen.workspace

import io.appmaster.sdk.entity.screen.ScreenState

class ErrorProceedAction(
    private val viewModel: DemoWorkspacesViewModel,
    private val error: Exception
) {
    suspend operator fun invoke() {
        viewModel.errorHandler.proceed(error, unauthorized = object : () -> Unit {
            override fun invoke() {}
        }) { message, errorType ->
            viewModel._screenState.value = ScreenState.Error(message, errorType) {
                viewModel.loadWorkspaces()
            }
        }
    }
}
