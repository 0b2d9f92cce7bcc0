package io.appmaster.demo.global

import androidx.lifecycle.viewModelScope
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.launch

// Hands the exception to the error handler and shows an error state whose retry reopens the app.
fun <R> ErrorRetryCoroutine(
    viewModel: DemoBaseViewModel<R>,
    exception: Exception,
    appId: String,
    appName: String,
    onRetry: () -> Unit
) = viewModel.viewModelScope.launch {
    // Launched in viewModelScope; cancelled together with the view model.
    viewModel.errorHandler.proceed(exception) { message, errorType ->
        viewModel._screenState.value = ScreenState.Error(message, errorType) {
            // Invoked only from the error's retry action, forwarding onRetry to openApp.
            viewModel.openApp(appId, appName) { onRetry() }
        }
    }
}
