/*
 * Passes an exception to the model's error handler, with failures shown by
 * FacebookErrorMessageHandler.
 */
package io.appmaster.demo.ui.screen.auth

class FacebookErrorCoroutine(
    private val model: DemoAuthViewModel,
    private val exception: Exception,
) {
    suspend fun execute() {
        model.errorHandler.proceed(
            exception,
            messageListener = FacebookErrorMessageHandler(model)
        )
    }
}
