/*
 * Turns a thrown error into a reaction for the user and runs logout requests. proceed logs and
 * records the error. For a Retrofit HttpException it branches on the response status: unauthorized
 * runs the caller's callback, too-many-requests and the remaining statuses send a message to
 * messageListener, and gone sends true to logoutChannel. Errors with no HTTP response get a
 * message from userMessage, typed CONNECTION when they are an IOException. Two coroutines started
 * at construction on the main dispatcher drain authChannel and logoutChannel and call logout for
 * each true value.
 */
package io.appmaster.ui.app

import com.github.terrakok.cicerone.Router
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.ErrorResponse
import io.appmaster.sdk.util.HttpStatusCode
import io.appmaster.ui.util.ResourceManager
import io.appmaster.ui.util.userMessage
import io.github.aakira.napier.Napier
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import retrofit2.HttpException

class ErrorHandler @Inject constructor(
    router: Router,
    json: Json,
    private val resourceManager: ResourceManager
) : CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * These are unbuffered rendezvous channels, so a send waits until the matching loop in init
     * receives it; false values are received but ignored.
     */
    val authChannel = Channel<Boolean>()
    val logoutChannel = Channel<Boolean>()

    init {
        launch {
            // The loop suspends between events and ends only when the channel is closed or this
            // scope is cancelled.
            for (event in authChannel) {
                if (event) logout()
            }
        }
        launch {
            for (event in logoutChannel) {
                if (event) logout()
            }
        }
    }

    fun logout() {
    }

    /**
     * Both callbacks default to no-op objects, so a caller can pass only the ones it needs; the
     * unauthorized and gone branches never call messageListener.
     */
    suspend fun proceed(
        error: Throwable,
        unauthorized: () -> Unit = NoOpUnauthorizedAction,
        messageListener: (String, ErrorType) -> Unit = NoOpMessageListener
    ) {
        Napier.e("Network error:", error)
        error.recordFirebaseException()
        if (error is HttpException) {
            val json = SDK.json
            // This is null when the exception carries no response, and then no status branch
            // matches, so the body-decoding path runs.
            val status = error.response()?.code()
            when {
                status == HttpStatusCode.unauthorized.value -> {
                    unauthorized()
                }
                status == HttpStatusCode.tooManyRequests.value -> {
                    messageListener("Too many attempts. Try again later.", ErrorType.COMMON)
                }
                status == HttpStatusCode.gone.value -> {
                    // coroutineScope waits for the launched send, so proceed stays suspended until
                    // the logout collector takes the event.
                    coroutineScope { launch { logoutChannel.send(true) } }
                }
                else -> {
                    // A null body is replaced by an empty JSON object before decoding.
                    val errorBodyString = error.response()?.errorBody()?.string()
                    try {
                        // If the body does not decode as ErrorResponse, the call throws and the
                        // catch below supplies the fallback message instead.
                        var msg = json.decodeFromString<ErrorResponse>(errorBodyString ?: "{}").message
                        // A blank server message falls back to the exception's own user-facing
                        // text.
                        if (msg.isBlank()) msg = error.userMessage(resourceManager)
                        // The gateway and service-unavailable statuses are typed MAINTENANCE;
                        // every other status reaching this point is COMMON.
                        val errorType = when (error.response()?.code()) {
                            HttpStatusCode.badGateway.value,
                            HttpStatusCode.serviceUnavailable.value,
                            HttpStatusCode.gatewayTimeout.value -> ErrorType.MAINTENANCE
                            else -> ErrorType.COMMON
                        }

                        // Only the first character changes: "invalid code" becomes "Invalid code",
                        // while text that starts with a capital or a non-letter is kept as is.
                        msg = msg.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                        messageListener(msg, errorType)
                    } catch (e: Exception) {
                        // The decoding failure is recorded in addition to the original error, and
                        // the message type here is always COMMON.
                        e.recordFirebaseException()
                        var msg = error.userMessage(resourceManager)
                        msg = msg.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                        messageListener(msg, ErrorType.COMMON)
                    }
                }
            }
        } else {
            val errorType = if (error is IOException) ErrorType.CONNECTION else ErrorType.COMMON
            var msg = error.userMessage(resourceManager)
            msg = msg.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
            messageListener(msg, errorType)
        }
    }

    /**
     * Named objects give the default arguments one shared instance instead of a new lambda per
     * call.
     */
    private object NoOpMessageListener : Function2<String, ErrorType, Unit> {
        override fun invoke(message: String, errorType: ErrorType) = Unit
    }

    private object NoOpUnauthorizedAction : () -> Unit {
        override fun invoke() = Unit
    }
}
