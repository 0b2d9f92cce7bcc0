package io.appmaster.ui.service

/**
 * Holds the service only to forward the preparing event.
 */
class OnPreparingCoroutine(private val service: AudioPlayerService) {

    // Reports the "on_preparing" event through the service.
    suspend fun run() {
        service.sendWidgetAction("on_preparing", null)
    }
}
