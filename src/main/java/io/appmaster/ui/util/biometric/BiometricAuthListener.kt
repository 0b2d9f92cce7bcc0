/*
 * Receives the outcome of a biometric prompt: either a success result, or an error code with its
 * message.
 */
package io.appmaster.ui.util.biometric

import androidx.biometric.BiometricPrompt

interface BiometricAuthListener {
    fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult)
    fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String)
}
