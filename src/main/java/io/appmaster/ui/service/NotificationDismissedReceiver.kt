package io.appmaster.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the player notification's delete intent: a swiped-away notification stops the audio
 * player service.
 */
class NotificationDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == AudioPlayerService.NOTIFICATION_DISMISSED && AudioPlayerService.IS_SERVICE_RUNNING) {
            context.startService(
                Intent(context, AudioPlayerService::class.java).setAction(AudioPlayerService.STOP_SELF)
            )
        }
    }
}
