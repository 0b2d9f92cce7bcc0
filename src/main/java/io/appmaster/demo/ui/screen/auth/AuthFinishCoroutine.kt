/*
 * Completes passkey sign-in by sending the credential's authentication response JSON, saving the
 * returned user or passing failures to error(), then clearing passkeyState.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.credentials.PublicKeyCredential

class AuthFinishCoroutine(
    private val model: DemoAuthViewModel,
    private val credential: PublicKeyCredential,
) {
    suspend fun execute() {
        try {
            val demoUser = model.demoInteractor.authnFinish(credential.authenticationResponseJson)
            model.saveDemoUser(demoUser)
        } catch (e: Exception) {
            model.error(e)
        }
        model.passkeyState.value = false
    }
}
