package app.navigation

import io.appmaster.ui.app.ErrorHandler

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

class ErrorHandlerLogoutCollector(private val handler: ErrorHandler) {
    suspend fun collect() {
        var lastTime = 0L

        val errorChannel: ReceiveChannel<Boolean> = handler.authChannel

        errorChannel.consumeEach {
            val now = System.currentTimeMillis()
            // Logs out only when the previous event is more than 50 ms old.
            if (now - lastTime > 50) {
                handler.logout()
            }
            // Set on every event, even skipped ones, so events arriving under 50 ms apart keep
            // suppressing logout.
            lastTime = now
        }
    }
}
