package app.settings

import io.appmaster.demo.ui.utils.DemoErrorHandler
import kotlinx.coroutines.channels.consumeEach

suspend fun TimestampWatchCollector(errorHandler: DemoErrorHandler) {
    var lastEventTime = 0L
    // Only records the time of each event; no action is taken on it
    errorHandler.retryChannel.consumeEach {
        val currentTime = System.currentTimeMillis()
        lastEventTime = currentTime
    }
}
