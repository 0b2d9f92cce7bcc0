/*
 * Shows a sign-in failure inline: resets the screen state to Init and sets the message on
 * loginStateLiveData; the error type is ignored.
 */
package io.appmaster.demo.ui.screen.auth

import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.ScreenState

class ErrorMessageHandler(private val model: DemoAuthViewModel) : (String, ErrorType) -> Unit {
    override fun invoke(message: String, errorType: ErrorType) {
        model.screenStateLiveData.value = ScreenState.Init
        model.loginStateLiveData.value =
            model.loginStateLiveData.value.copy(validateMessage = message)
    }
}
