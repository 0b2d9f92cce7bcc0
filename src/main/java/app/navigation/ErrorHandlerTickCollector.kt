/*
 * Drains the handler's logout channel until it closes and records the wall-clock time of each
 * event in a local timestamp.
 */
package app.navigation

import io.appmaster.ui.app.ErrorHandler

import kotlinx.coroutines.channels.consumeEach

class ErrorHandlerTickCollector(private val handler: ErrorHandler) {
    suspend fun collect() {
        var lastTime = 0L

        val errorChannel = handler.logoutChannel

        // consumeEach suspends this coroutine between events.
        errorChannel.consumeEach {
            val now = System.currentTimeMillis()
            val previousTime = lastTime
            lastTime = now
        }
    }
}
