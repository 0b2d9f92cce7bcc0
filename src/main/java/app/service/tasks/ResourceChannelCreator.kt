/*
 * Registers the low-importance notification channel for ResourceLoaderService, only when
 * isOreoPlus() holds; unlike the core channel, the id comes from the service instance's
 * notificationChannelId.
 */
package app.service.tasks

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import compat.ChannelSetup
import io.appmaster.ui.R
import io.appmaster.ui.app.isOreoPlus
import io.appmaster.ui.core.background.ResourceLoaderService

class ResourceChannelCreator(private val service: ResourceLoaderService) : () -> Unit {

    override fun invoke() {
        if (isOreoPlus()) {
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = service.resources.getString(R.string.resource_loader_service)
            ChannelSetup.prepare()
            // Repeat calls keep the existing channel, because Android only updates the name of a
            // channel whose id it already knows.
            val channel = NotificationChannel(service.notificationChannelId, name, NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
