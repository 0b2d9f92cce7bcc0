package io.appmaster.demo.ui.screen.environment

import io.appmaster.sdk.entity.screen.ScreenState

suspend fun proceedError(
    model: DemoEnvironmentsViewModel,
    error: Exception,
    projectId: String,
    forceRefresh: Boolean
) {
    // A reload from the error state repeats the load with the same projectId and forceRefresh.
    model.errorHandler.proceed(
        exception = error,
        onLogout =  { model.logout() },
        onError = { message, errorType ->
            model._screenState.value = ScreenState.Error(
                message = message,
                errorType = errorType,
                onReload = {
                    model.loadEnvironments(projectId, forceRefresh)
                }
            )
        }

    )
}
