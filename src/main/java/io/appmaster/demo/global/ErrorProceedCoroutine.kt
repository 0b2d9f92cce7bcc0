package io.appmaster.demo.global

import androidx.lifecycle.viewModelScope
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.launch

// Hands the exception to the error handler and shows an error state whose retry reopens the app.
fun <R> ErrorProceedCoroutine(
    viewModel: DemoBaseViewModel<R>,
    exception: Exception,
    appId: String,
    appName: String,
    onRetry: () -> Unit
) = viewModel.viewModelScope.launch {
    // Runs in viewModelScope, so handling stops once the view model is cleared.
    viewModel.errorHandler.proceed(exception) { message, errorType ->
        viewModel._screenState.value = ScreenState.Error(message, errorType) {
            // Runs only when the error's retry action fires; onRetry is passed to openApp.
            viewModel.openApp(appId, appName) { onRetry() }
        }
    }
}
