/*
 * Shows a password-reset failure as an Error screen state with the message and a retry that does
 * nothing; the error type is unused.
 */
package io.appmaster.demo.ui.screen.auth

import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.ScreenState

class ForgotPasswordErrorMessageHandler(private val model: DemoAuthViewModel) : (String, ErrorType) -> Unit {
    override fun invoke(message: String, error: ErrorType) {
        model.screenStateLiveData.value = ScreenState.Error(
            errorMessage = message,
            retryAction = {}
        )
    }

}
