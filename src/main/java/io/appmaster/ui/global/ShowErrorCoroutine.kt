/*
 * Hands an exception to the model's error handler, whose message callback may clear the refresh
 * flag and then shows the error screen.
 */
package io.appmaster.ui.global

suspend fun showErrorCoroutine(
    model: BffViewModel,
    showcaseException: Exception,
    hideLoader: Boolean
) {
    model.errorHandler.proceed(showcaseException, messageListener = { defaultErrorText, code ->
        if(hideLoader) {
            model.isRefreshing.value = false
        }
        model.setErrorScreenState(defaultErrorText, code, {})
    })
}
