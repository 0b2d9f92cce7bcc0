package androidx.core.view.accessibility

import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * Notification builder of the core service, on the channel that [k_2.a] creates.
 */
object l_2 {
    const val CHANNEL_ID = "core.service.notification_channel"

    @JvmStatic
    fun b(context: Context): NotificationCompat.Builder = NotificationCompat.Builder(context, CHANNEL_ID)
}
