/*
 * Hands a loading failure to the view model's error handler, which logs out on unauthorized errors
 * and otherwise reports a message with its error type.
 */
package io.appmaster.demo.ui.screen.environment

import io.appmaster.sdk.entity.screen.ScreenState

suspend fun proceedError(
    model: DemoEnvironmentsViewModel,
    error: Exception,
    projectId: String,
    forceRefresh: Boolean
) {
    model.errorHandler.proceed(
        error,
        unauthorized =  { model.logout() },
        messageListener = { message, errorType ->
            model._screenState.value = ScreenState.Error(
                errorMessage = message,
                errorType = errorType,
                retryAction = {
                    model.loadEnvironments(projectId, forceRefresh)
                }
            )
        }

    )
}
