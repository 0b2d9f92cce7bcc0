/*
 * Holds the sign-in screen's Compose state and actions. Password, QR, Facebook and passkey
 * sign-ins all end in saveDemoUser, which stores the user and makes the workspaces screen the new
 * root. Failures go through the injected error handler to a message handler. That handler writes
 * either an inline message into loginStateLiveData or an Error screen state. Passkey sign-in needs
 * authnBegin first, then authnFinish with the credential response.
 */
package io.appmaster.demo.ui.screen.auth

import io.appmaster.ui.util.ResourceManager
import io.appmaster.ui.util.userMessage
import io.appmaster.ui.app.ErrorType
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PublicKeyCredential
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.Router
import io.appmaster.demo.Screens
import io.appmaster.demo.ui.utils.DemoErrorHandler
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.demo.DemoAuthnBeginData
import io.appmaster.sdk.entity.demo.DemoUser
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import io.appmaster.ui.app.fromBase64
import io.appmaster.ui.state.TextFieldState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import toothpick.ktp.delegate.inject

class DemoAuthViewModel : ViewModel() {

    internal val demoInteractor by inject<IDemoInteractor>()
    private val router by inject<Router>()
    internal val errorHandler by inject<DemoErrorHandler>()
    private val resourceManager by inject<ResourceManager>()

    /**
     * Init at rest and Loading during requests; the handlers reset it to Init or set Error.
     */
    val screenStateLiveData = mutableStateOf<ScreenState<Any>>(ScreenState.Init)
    val _screenStateLiveData: MutableState<ScreenState<Any>>
        get() = screenStateLiveData
    val emailStateLiveData = mutableStateOf(TextFieldState(""))
    val passwordStateLiveData = mutableStateOf(TextFieldState(""))
    /**
     * Holds no input; its validateMessage shows server sign-in errors, and editing email or
     * password clears it.
     */
    val loginStateLiveData = mutableStateOf(TextFieldState(""))
    /**
     * True during passkey sign-in; authnBegin sets it, and its failure paths and the finish step
     * clear it.
     */
    val passkeyState = mutableStateOf(false)
    val isPasswordVisible = mutableStateOf(false)

    fun onPasswordVisibleClicked() {
        isPasswordVisible.value = !isPasswordVisible.value
    }


    /**
     * Returns the passkey request JSON, or null after any failure, which also clears passkeyState.
     */
    suspend fun authnBegin(): String? {
        passkeyState.value = true
        return try {
            val responseData = demoInteractor.authnBegin()
            // The data field is Base64; after decoding and parsing, only publicKey is re-encoded,
            // giving "null" if it is null. A null response throws here and returns null through
            // the catch.
            SDK.json.decodeFromString(DemoAuthnBeginData.serializer(), responseData!!.data.fromBase64())
                .run {
                    SDK.json.encodeToString(JsonElement.serializer().nullable, publicKey)
                }
        } catch (e: Exception) {
            passkeyState.value = false
            error(e)
            null
        }
    }

    fun authnFinish(result: GetCredentialResponse) {
        val credential = result.credential
        // Only a PublicKeyCredential proceeds, and its coroutine clears passkeyState itself; other
        // types are reported and cleared here.
        if (credential is PublicKeyCredential) SDK.coroutineScope.launch {
            AuthFinishCoroutine(this@DemoAuthViewModel, credential).execute()
        } else {
            error(Exception("Unexpected type of credential"))
            passkeyState.value = false
        }
    }

    /**
     * Runs on Main so the callbacks write Compose state there; both the unauthorized callback and
     * the listener use ErrorMessageHandler.
     */
    fun error(e: Exception) {
        SDK.coroutineScope.launch(Dispatchers.Main) {
            // A refused sign-in answers 401: its message goes under the form like the others.
            errorHandler.proceed(e, unauthorized = { ErrorMessageHandler(this@DemoAuthViewModel)(e.userMessage(resourceManager), ErrorType.COMMON) },
                messageListener = ErrorMessageHandler(this@DemoAuthViewModel))
        }
    }

    fun exit() {
        router.exit()
    }

    fun hideError() {
        screenStateLiveData.value = ScreenState.Init
    }

    /**
     * A failed QR sign-in shows no inline message but navigates to the login-failed screen.
     */
    fun loginByQR(url: String) {
        screenStateLiveData.value = ScreenState.Loading
        SDK.coroutineScope.launch {
            try {
                val demoUser = demoInteractor.auth(url)
                saveDemoUser(demoUser)
            } catch (e: Exception) {
                router.navigateTo(Screens.AuthLoginFailedScreen())
            }
        }
    }

    fun onEmailValidation() {
        val email = emailStateLiveData.value.value ?: ""
        emailStateLiveData.value = TextFieldState(
            value = email,
            validateMessage = demoInteractor.validateEmail(email)
        )
    }

    fun onPasswordValidation() {
        val password = passwordStateLiveData.value.value ?: ""
        passwordStateLiveData.value = TextFieldState(
            value = password,
            validateMessage = demoInteractor.validatePassword(password)
        )
    }

    fun openLinkedInSignIn() {
        router.navigateTo(Screens.LinkedInSignInScreen())
    }

    fun registerFacebook(token: String) {
        screenStateLiveData.value = ScreenState.Loading
        SDK.coroutineScope.launch {
            try {
                val user = demoInteractor.authFacebook(token)
                saveDemoUser(user)
            } catch (e: Exception) {
                // Facebook failures switch to Main and appear as an Error screen state, not an
                // inline message.
                withContext(Dispatchers.Main) {
                    FacebookErrorCoroutine(this@DemoAuthViewModel, e).execute()
                }
            }
        }
    }

    /**
     * A null user throws into the caller's catch; newRootScreen replaces the stack so back does
     * not return to sign-in.
     */
    suspend fun saveDemoUser(demoUser: DemoUser?) {
        demoInteractor.saveDemoUser(demoUser!!)
        router.newRootScreen(Screens.WorkspacesScreen())
    }

    fun sendForgotPasswordEmail() {
        val email = emailStateLiveData.value.value ?: ""
        // validateEmail returns a message that is blank for a valid address; a non-blank one is
        // shown and nothing is sent.
        val isInvalidEmail = demoInteractor.validateEmail(email)
        if (!isInvalidEmail.isBlank()) {
            onEmailValidation()
            return
        }
        screenStateLiveData.value = ScreenState.Loading
        viewModelScope.launch {
            try {
                val response = demoInteractor.sendForgotPassword(email)
                // Both outcomes use the Error state with a no-op retry: a response containing
                // "success" shows "success", anything else "Unknown error".
                screenStateLiveData.value =
                    ScreenState.Error(
                        errorMessage = if (response.contains("success")) "success" else "Unknown error",
                        retryAction = EmptyAction.NoOp
                    )
            } catch (e: Exception) {
                errorHandler.proceed(e, messageListener = ForgotPasswordErrorMessageHandler(this@DemoAuthViewModel))
            }
        }
    }

    fun sendForm() {
        val isFormValid = demoInteractor.isAuthFormValid(
            emailStateLiveData.value.value ?: "",
            passwordStateLiveData.value.value ?: ""
        )
        // An invalid form sends nothing and reruns both validations so their messages show.
        if (isFormValid) {
            screenStateLiveData.value = ScreenState.Loading
            SDK.coroutineScope.launch {
                try {
                    val email = emailStateLiveData.value.value.orEmpty().trim().lowercase()
                    val user = demoInteractor.auth(
                        email,
                        passwordStateLiveData.value.value ?: ""
                    )
                    saveDemoUser(user)
                } catch (e: Exception) {
                    error(e)
                }
            }
        } else {
            onEmailValidation()
            onPasswordValidation()
        }

    }

    fun setEmail(value: String) {
        // Each edit normalises the email and clears its message and any server message.
        emailStateLiveData.value =
            TextFieldState(value = value.trim().lowercase(), validateMessage = "")
        loginStateLiveData.value = TextFieldState(value = "", validateMessage = "")
    }

    fun setPasskeyState(value: Boolean) {
        passkeyState.value = value
    }

    fun setPassword(value: String) {
        passwordStateLiveData.value = TextFieldState(value = value, validateMessage = "")
        loginStateLiveData.value = TextFieldState(value = "", validateMessage = "")
        // Editing the password also revalidates the email field.
        onEmailValidation()
    }
}
