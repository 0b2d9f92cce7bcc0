/*
 * Passes a load failure to the view model's error handler. Unauthorized errors log out, and others
 * set an error screen state whose retry calls loadApps with the same reload flag.
 */
package io.appmaster.demo.ui.screen.app

import io.appmaster.sdk.entity.screen.ScreenState

internal suspend fun ProceedErrorSuspend(viewModel: DemoAppsViewModel, error: Exception, reload: Boolean) {
        viewModel.errorHandler.proceed(error,
            unauthorized = {
                viewModel.logout()
            },
            messageListener = { message, errorType ->
                viewModel._screenState.value = ScreenState.Error(message, errorType) { viewModel.loadApps(reload) }
            })
}
