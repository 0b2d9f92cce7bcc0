package io.sentry

import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * The project's helper that starts a notification on the given channel (the channel must exist
 * on Android O and later).
 */
object b1_2 {
    @JvmStatic
    fun b(context: Context, channelId: String): NotificationCompat.Builder =
        NotificationCompat.Builder(context, channelId)
}
