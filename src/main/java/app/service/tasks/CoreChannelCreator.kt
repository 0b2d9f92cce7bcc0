/*
 * Registers the low-importance notification channel for CoreService under its
 * NOTIFICATION_CHANNEL_ID, only when isOreoPlus() holds; being a () -> Unit, it runs with a plain
 * call.
 */
package app.service.tasks

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import compat.ChannelSetup
import io.appmaster.ui.R
import io.appmaster.ui.app.isOreoPlus
import io.appmaster.ui.core.background.CoreService

class CoreChannelCreator(private val service: CoreService) : () -> Unit {
    override operator fun invoke() {
        if (isOreoPlus()) {
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = service.resources.getString(R.string.core_service)
            ChannelSetup.prepare()
            // Android keeps an existing channel with this id and only updates its name, so calling
            // this again is allowed.
            val channel = NotificationChannel(CoreService.NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(channel)
        }
    }
}
