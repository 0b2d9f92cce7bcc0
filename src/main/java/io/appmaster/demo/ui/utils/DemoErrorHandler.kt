/*
 * Turns caught exceptions into user-facing outcomes. Every error is logged and recorded; HTTP
 * failures are then dispatched by status code to navigation, a retry signal or a message callback,
 * and other failures become a capitalized message typed as connection or common. The handler is
 * also a main-dispatcher coroutine scope that starts two watch collectors at construction.
 */
package io.appmaster.demo.ui.utils

import com.github.terrakok.cicerone.Router
import io.appmaster.demo.Screens
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.ErrorResponse
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.util.HttpStatusCode
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.util.ResourceManager
import io.appmaster.ui.util.userMessage
import io.github.aakira.napier.Napier
import app.settings.LogoutWatchCollector
import app.settings.TimestampWatchCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class DemoErrorHandler @Inject constructor(
    private val router: Router,
    json: Json,
    private val resourceManager: ResourceManager
) : CoroutineScope {

    /**
     * Backs coroutineContext, so every launch on this handler, including the init collectors, runs
     * on the main dispatcher.
     */
    private val coroutineScopeDispatcher = CoroutineScope(Dispatchers.Main)
    val errorChannel = Channel<Boolean>()
    /**
     * This is a rendezvous channel, so a send suspends until some collector receives it, which the
     * gone branch relies on.
     */
    val retryChannel = Channel<Boolean>()

    override val coroutineContext: CoroutineContext
        get() = coroutineScopeDispatcher.coroutineContext
    /**
     * Set once the precondition-failed screen has been opened and never reset here, so later
     * precondition failures skip navigation.
     */
    private var preconditionScreenShown = false

    /**
     * Both collectors are launched on construction, before any proceed call.
     */
    init {
        launch(block = { LogoutWatchCollector(this@DemoErrorHandler) })
        launch(block = { TimestampWatchCollector(this@DemoErrorHandler) })
    }

    /**
     * Signs the user out of the shell: the whole back stack is replaced by the sign-in screen.
     */
    fun logout() {
        router.newRootScreen(Screens.AuthScreen())
    }

    /**
     * Both callbacks default to no-ops, so a caller passing neither gets only logging, recording
     * and the navigation or retry effects.
     */
    suspend fun proceed(
        error: Throwable,
        unauthorized: () -> Unit = object : () -> Unit {
            override fun invoke() = Unit
        },
        messageListener: (String, ErrorType) -> Unit = object : (String, ErrorType) -> Unit {
            override fun invoke(message: String, type: ErrorType) = Unit
        }
    ) {
        Napier.e("Network error:", error)
        error.recordFirebaseException()
        if (error is HttpException) {
            val json = SDK.json
            // A missing response yields a null code, which falls to the else branch.
            when (error.response()?.code()) {
                HttpStatusCode.unauthorized.value -> {
                    unauthorized.invoke()
                }

                HttpStatusCode.preconditionFailed.value -> {
                    if(!preconditionScreenShown) {
                        router.newRootScreen(Screens.PreconditionFailedScreen())
                        preconditionScreenShown = true
                    }
                    // Navigate to fail screen
                }
                HttpStatusCode.tooManyRequests.value -> {
                    messageListener(
                        "Too many attempts. Try again later.",
                        ErrorType.COMMON
                    )
                }
                // coroutineScope waits for the launched send, so proceed does not return until a
                // receiver takes the retry signal.
                HttpStatusCode.gone.value -> {
                    coroutineScope {
                        launch {
                            retryChannel.send(true)
                        }
                    }
                }
                else -> {
                    val errorBody = error.response()?.errorBody()?.string()
                    try {
                        // A null body is decoded as an empty object, a blank decoded message falls
                        // back to the exception's own user message, and any decoding failure goes
                        // to the catch below.
                        var message = json.decodeFromString<ErrorResponse>(
                            errorBody ?: "{}"
                        ).message.ifBlank { error.userMessage(resourceManager) }
                        // Gateway and availability failures map to MAINTENANCE; any other code, or
                        // no code, maps to COMMON.
                        val errorType = error.response()?.code()?.let { code ->
                            when (code) {
                                HttpStatusCode.badGateway.value,
                                HttpStatusCode.serviceUnavailable.value,
                                HttpStatusCode.gatewayTimeout.value -> ErrorType.MAINTENANCE

                                else -> ErrorType.COMMON
                            }
                        } ?: ErrorType.COMMON
                        if (message.isNotEmpty()) {
                            // Only a lowercase first character is title-cased, so "invalid token"
                            // becomes "Invalid token"; an empty message passes unchanged.
                            message = message.replaceFirstChar {
                                if (it.isLowerCase()) it.titlecase(Locale.getDefault())
                                else it.toString()
                            }
                        }
                        messageListener(message, errorType)
                    } catch (e: Exception) {
                        // Here the exception's own message is reported as COMMON, whatever the
                        // status code.
                        e.recordFirebaseException()
                        var message = error.userMessage(resourceManager)
                        if (message.isNotEmpty()) {
                            message = message.replaceFirstChar {
                                if (it.isLowerCase()) it.titlecase(Locale.getDefault())
                                else it.toString()
                            }
                        }
                        messageListener(message, ErrorType.COMMON)
                    }
                }
            }
        } else {
            // An IOException is reported as CONNECTION; any other non-HTTP error is reported as
            // COMMON.
            val errorType =
                if (error is IOException) ErrorType.CONNECTION else ErrorType.COMMON
            var message = error.userMessage(resourceManager)
            if (message.isNotEmpty()) {
                message = message.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault())
                    else it.toString()
                }
            }
            messageListener(message, errorType)
        }
    }
}
