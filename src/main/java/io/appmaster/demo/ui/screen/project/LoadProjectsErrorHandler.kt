/*
 * Turns a failed project-page load into either a logout or an error screen. handle passes the
 * exception to the view model's errorHandler with two callbacks: the unauthorized one calls
 * logout, and the message one publishes a ScreenState.Error whose retry reloads the same page.
 */
package io.appmaster.demo.ui.screen.project

import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.ScreenState

class LoadProjectsErrorHandler(
    private val viewModel: DemoProjectsViewModel,
    private val exception: Exception,
    private val page: Int,
) {
    suspend fun handle() {
        viewModel.errorHandler.proceed(
            error = exception,
            unauthorized = ErrorLogoutAction(viewModel),
            messageListener = ErrorStateHandler(viewModel, page),
        )
    }

    private class ErrorLogoutAction(
        private val viewModel: DemoProjectsViewModel,
    ) : () -> Unit {
        override fun invoke() {
            viewModel.logout()
        }
    }

    private class ErrorStateHandler(
        private val viewModel: DemoProjectsViewModel,
        private val page: Int,
    ) : (String, ErrorType) -> Unit {
        override fun invoke(message: String, errorType: ErrorType) {
            // Writes the view model's mutable state directly, so this Error replaces whatever
            // screen state was showing.
            viewModel._screenState.value =
                ScreenState.Error(
                    errorMessage = message,
                    errorType = errorType,
                    retryAction = RetryLoadProjectsAction(viewModel, page),
                )
        }
    }
}
