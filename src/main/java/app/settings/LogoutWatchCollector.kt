/*
 * Logs out on an error event only when more than 50 ms have passed since the previous event, so a
 * rapid burst causes one logout.
 */
package app.settings

import io.appmaster.demo.ui.utils.DemoErrorHandler
import kotlinx.coroutines.channels.consumeEach

suspend fun LogoutWatchCollector(errorHandler: DemoErrorHandler) {
    var lastEventTime = 0L
    errorHandler.errorChannel.consumeEach {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastEventTime > 50L) errorHandler.logout()
        lastEventTime = currentTime
    }
}
