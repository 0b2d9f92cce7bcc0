/*
 * Runs biometric prompts on request and hands each outcome back to the waiting block through
 * continueBlock. registerBiometric subscribes to the view model's three biometric action flows and
 * forwards each action with a non-blank target to startBiometric. startBiometric picks a branch by
 * action type: plain authentication, encrypting a value, or decrypting a stored message. Every
 * branch runs the same way: first a version or capability check, then a BiometricPrompt whose
 * callbacks encode a Bps result with viewModel.json, then the authenticate call, where a thrown
 * exception becomes a failure result.
 */
package io.appmaster.ui.core.block_extensions

import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.bps.params.BpsBiometricAuthParams
import io.appmaster.sdk.entity.bps.params.BpsBiometricDecryptParams
import io.appmaster.sdk.entity.bps.params.BpsBiometricEncryptParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffBiometricDecryptActionParams
import io.appmaster.sdk.entity.trigger.params.BffBiometricEncryptActionParams
import io.appmaster.ui.app.isMarshmallowPlus
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.continueBlock
import io.appmaster.ui.util.launchWhenStarted
import io.appmaster.ui.util.biometric.BiometricUtil
import io.appmaster.ui.util.biometric.CryptographyUtil
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Call this once per screen lifecycle. Each call adds three more collectors, so calling it twice
 * would start two prompts for every emitted action.
 */
fun CoreApplication.registerBiometric() {
    // A blank target is the filter for actions that must not start a prompt. Only actions with a
    // non-blank target reach startBiometric, and launchWhenStarted ties collection to
    // lifecycleScope.
    viewModel.biometricAuth.onEach {
        if (it.target.isNotBlank()) {
            startBiometric(it)
        }
    }.launchWhenStarted(lifecycleScope)
    // Same filter as the authentication flow. The action itself carries BIOMETRIC_ENCRYPT, so
    // startBiometric still dispatches on its type and not on which flow it came from.
    viewModel.biometricEncrypt.onEach {
        if (it.target.isNotBlank()) {
            startBiometric(it)
        }
    }.launchWhenStarted(lifecycleScope)
    // Same filter again, for decrypt requests.
    viewModel.biometricDecrypt.onEach {
        if (it.target.isNotBlank()) {
            startBiometric(it)
        }
    }.launchWhenStarted(lifecycleScope)
}

/**
 * Dispatches on action.action, not on the flow that delivered it. Each branch runs inside
 * with(action), so return@with ends only that branch and leaves the activity untouched. The
 * result, success or failure, always goes to continueBlock with the same action, which lets the
 * block that asked resume.
 */
fun CoreApplication.startBiometric(action: BffAction) {
    // Action types other than the three biometric ones fall through to the empty else branch,
    // which does nothing.
    when (action.action)  {
        BffActionType.BIOMETRIC_AUTH -> with(action) {
            // The capability query uses the same authenticator mask as the prompt below,
            // BIOMETRIC_WEAK or DEVICE_CREDENTIAL. Without that match, a device could pass this
            // check and still be refused by the prompt.
            val canAuthenticate: Int =
                BiometricUtil.hasBiometricCapability(requireContext(), BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
            // Three known failure statuses each send isAuthenticated = false with a fixed message
            // and stop the branch. For example, a device with nothing enrolled yields
            // BIOMETRIC_ERROR_NONE_ENROLLED, so the block receives the "no biometric or device
            // credential is enrolled" message and no prompt is shown.
            when (canAuthenticate) {
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricAuthParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_HW_UNAVAILABLE: The user can't " +
                                        "authenticate because the hardware is unavailable. Try again later."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricAuthParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_NONE_ENROLLED: The user can't " +
                                        "authenticate because no biometric or device credential is enrolled."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricAuthParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_NO_HARDWARE: The user can't authenticate " +
                                        "because there is no suitable hardware (e.g. no biometric sensor or no keyguard)."
                            )
                        )
                    )
                    return@with
                }
                // Only BIOMETRIC_SUCCESS goes on to build the prompt. Any other status, such as
                // one not listed above, ends the branch through else without calling
                // continueBlock.
                BiometricManager.BIOMETRIC_SUCCESS -> {
                }
                else -> return@with
            }
            // The prompt is bound to requireActivity(), and its callback captures action so each
            // outcome is reported against the request that opened it.
            val biometricPrompt = BiometricPrompt(requireActivity(),
                object : BiometricPrompt.AuthenticationCallback() {
                    // Called for non-recoverable outcomes, such as the user cancelling or too many
                    // attempts. The system's errString is passed through unchanged as the error
                    // message.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricAuthParams(
                                    isAuthenticated = false,
                                    errorMessage = errString.toString()
                                )
                            )
                        )
                    }

                    // BiometricPrompt calls this for each rejected biometric while the prompt
                    // stays open. A continueBlock is sent on every such call.
                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricAuthParams(
                                    isAuthenticated = false,
                                    errorMessage = "Authentication failed"
                                )
                            )
                        )
                    }

                    // Success is reported through the _success constructor parameter only, with no
                    // other field set.
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricAuthParams(_success = true)
                            )
                        )
                    }
                })
            // There is no negative button here. DEVICE_CREDENTIAL is among the allowed
            // authenticators, and the library rejects a PromptInfo that sets both.
            val promptInfo: PromptInfo = PromptInfo.Builder()
                .setTitle("Biometric login for my app")
                .setSubtitle("Log in using your biometric credential")
                .setAllowedAuthenticators(BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
                .build()
            // If authenticate throws, for example on an invalid PromptInfo, the exception's
            // toString() is sent as the error message instead of leaving the block waiting.
            try {
                biometricPrompt.authenticate(promptInfo)
            } catch (e: Exception) {
                continueBlock(
                    action,
                    viewModel.json.encodeToJsonElement(
                        BpsBiometricEncryptParams(
                            isAuthenticated = false,
                            errorMessage = e.toString()
                        )
                    )
                )
            }
        }
        // Encrypts data.value with a cipher that only becomes usable after the user authenticates.
        // The caller gets the result back in _encryptedMessage.
        BffActionType.BIOMETRIC_ENCRYPT -> with(action) {
            // The cipher path needs API level M. On older devices the result names the required
            // and current levels, for example "Requires API level 23 (current is 22)".
            if (!isMarshmallowPlus()) {
                continueBlock(
                    action,
                    viewModel.json.encodeToJsonElement(
                        BpsBiometricEncryptParams(
                            isAuthenticated = false,
                            errorMessage = "Requires API level ${Build.VERSION_CODES.M} " +
                                    "(current is ${Build.VERSION.SDK_INT})"
                        )
                    )
                )
                return@with
            }
            // A null params ends the branch silently, since there is no value or key name to work
            // with.
            val params = action.params ?: return@with
            // Decoding uses the CoreApplication's own json, while results are encoded with
            // viewModel.json. A decoding error here is not inside the try below.
            val data = this@startBiometric.json
                .decodeFromJsonElement<BffBiometricEncryptActionParams>(params)

            // Same capability check and status handling as the authentication branch, but the
            // failures are encoded as BpsBiometricEncryptParams.
            val canAuthenticate: Int =
                BiometricUtil.hasBiometricCapability(requireContext(), BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
            when (canAuthenticate) {
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricEncryptParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_HW_UNAVAILABLE: The user can't " +
                                        "authenticate because the hardware is unavailable. Try again later."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricEncryptParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_NONE_ENROLLED: The user can't " +
                                        "authenticate because no biometric or device credential is enrolled."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricEncryptParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_NO_HARDWARE: The user can't authenticate " +
                                        "because there is no suitable hardware (e.g. no biometric sensor or no keyguard)."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_SUCCESS -> {
                }
                else -> return@with
            }
            // The callbacks report failures as BpsBiometricEncryptParams. onAuthenticationFailed
            // passes isAuthenticated and errorMessage by position.
            val biometricPrompt = BiometricPrompt(requireActivity(),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricEncryptParams(
                                    isAuthenticated = false,
                                    errorMessage = errString.toString()
                                )
                            )
                        )
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricEncryptParams(false, "Authentication failed")
                            )
                        )
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        // The cipher comes back from the authenticated CryptoObject. If the result
                        // has no CryptoObject or cipher, encryptedMsg is null and is still
                        // reported with _success = true.
                        val encryptedMsg = result.cryptoObject?.cipher
                            ?.let { CryptographyUtil.encryptData(data.value, it) }
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricEncryptParams(
                                    _success = true,
                                    _encryptedMessage = encryptedMsg
                                )
                            )
                        )
                    }
                })
            // This prompt sets a negative button and no allowed authenticators. That leaves the
            // library's default, biometric only, which a crypto-based authenticate call needs
            // here.
            val promptInfo: PromptInfo = PromptInfo.Builder()
                .setTitle("Biometric login for my app")
                .setSubtitle("Log in using your biometric credential")
                .setNegativeButtonText("Use account password")
                .build()
            // getInitializedCipherForEncryption runs as an argument inside the try. Failures to
            // load or initialise the key for data.keyName are caught together with authenticate
            // failures and reported as a result.
            try {
                biometricPrompt.authenticate(
                    promptInfo,
                    BiometricPrompt.CryptoObject(
                        CryptographyUtil.getInitializedCipherForEncryption(data.keyName)
                    )
                )
            } catch (e: Exception) {
                continueBlock(
                    action,
                    viewModel.json.encodeToJsonElement(
                        BpsBiometricEncryptParams(
                            isAuthenticated = false,
                            errorMessage = e.toString()
                        )
                    )
                )
            }
        }
        // Reverses the encrypt branch. It rebuilds a cipher from keyName and the stored
        // initialization vector, then decrypts cipherText once the user has authenticated.
        BffActionType.BIOMETRIC_DECRYPT -> with(action) {
            // Checks the API level against M directly rather than through isMarshmallowPlus, and
            // builds the same message as the encrypt branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                continueBlock(
                    action,
                    viewModel.json.encodeToJsonElement(
                        BpsBiometricDecryptParams(
                            isAuthenticated = false,
                            errorMessage = "Requires API level ${Build.VERSION_CODES.M} " +
                                    "(current is ${Build.VERSION.SDK_INT})"
                        )
                    )
                )
                return@with
            }
            // As in the encrypt branch, missing params end the branch without sending a result.
            val params = action.params ?: return@with
            // Decodes the key name and the optional encryptedMessage, which holds cipherText and
            // initializationVector.
            val data = this@startBiometric.json
                .decodeFromJsonElement<BffBiometricDecryptActionParams>(params)

            val canAuthenticate: Int =
                BiometricUtil.hasBiometricCapability(requireContext(), BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
            // Same three reported statuses as the other branches, here encoded as
            // BpsBiometricDecryptParams.
            when (canAuthenticate) {
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricDecryptParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_HW_UNAVAILABLE: The user can't " +
                                        "authenticate because the hardware is unavailable. Try again later."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricDecryptParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_NONE_ENROLLED: The user can't " +
                                        "authenticate because no biometric or device credential is enrolled."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    continueBlock(
                        action,
                        viewModel.json.encodeToJsonElement(
                            BpsBiometricDecryptParams(
                                isAuthenticated = false,
                                errorMessage = "BIOMETRIC_ERROR_NO_HARDWARE: The user can't authenticate " +
                                        "because there is no suitable hardware (e.g. no biometric sensor or no keyguard)."
                            )
                        )
                    )
                    return@with
                }
                BiometricManager.BIOMETRIC_SUCCESS -> {
                }
                else -> return@with
            }
            // Failure callbacks mirror the encrypt branch but encode BpsBiometricDecryptParams.
            val biometricPrompt = BiometricPrompt(
                requireActivity(),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricDecryptParams(
                                    isAuthenticated = false,
                                    errorMessage = errString.toString()
                                )
                            )
                        )
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricDecryptParams(false, "Authentication failed")
                            )
                        )
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        // Decryption needs both a cipher from the result and a non-null
                        // cipherText. If either is missing, decryptedMsg is null.
                        val decryptedMsg =
                            result.cryptoObject?.cipher?.let { data.encryptedMessage?.cipherText?.let { encryptedMsg ->
                                CryptographyUtil.decryptData(encryptedMsg,
                                    it)
                            } }
                        // A null decryption result becomes an empty string, so a success with
                        // nothing to decrypt reports _value = "" rather than null.
                        continueBlock(
                            action,
                            viewModel.json.encodeToJsonElement(
                                BpsBiometricDecryptParams(
                                    _success = true,
                                    _value = decryptedMsg ?: ""
                                )
                            )
                        )
                    }
                })
            // Same biometric-only prompt as the encrypt branch, with a negative button.
            val promptInfo: PromptInfo = PromptInfo.Builder()
                .setTitle("Biometric login for my app")
                .setSubtitle("Log in using your biometric credential")
                .setNegativeButtonText("Use account password")
                .build()
            // initializationVector may be null when encryptedMessage is absent. It goes to
            // getInitializedCipherForDecryption as is, and any exception raised there or by
            // authenticate is reported below.
            try {
                biometricPrompt.authenticate(
                    promptInfo, BiometricPrompt.CryptoObject(
                        CryptographyUtil.getInitializedCipherForDecryption(
                            data.keyName, data.encryptedMessage?.initializationVector
                        )
                    )
                )
            } catch (e: Exception) {
                // The catch encodes the exception text as the error message, so the block resumes
                // even when the prompt never opened.
                continueBlock(
                    action,
                    viewModel.json.encodeToJsonElement(
                        BpsBiometricEncryptParams(
                            isAuthenticated = false,
                            errorMessage = e.toString()
                        )
                    )
                )
            }
        }
        else -> {
        }
    }
}
