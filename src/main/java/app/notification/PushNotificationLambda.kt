/*
 * Turns a received push message into a system notification that reopens AppActivity. invoke copies
 * the payload's "data" string into an Intent and wraps it in a PendingIntent. It then decodes the
 * same string into a BffFirebasePushNotification. A notification is posted only when "data" exists
 * and the decoded notification passes isValid; otherwise nothing is shown.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

import io.appmaster.demo.R
import io.appmaster.demo.service.NotificationService
import io.appmaster.demo.ui.AppActivity
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.data.BffFirebasePushNotification

import kotlin.jvm.internal.Lambda

class PushNotificationLambda(val service: NotificationService, val message: RemoteMessage) : Lambda<Unit>(0),
    () -> Unit {

    override operator fun invoke() {
        val payload: Map<String, String> = message.data
        val intent = Intent(service, AppActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP sends this intent to an AppActivity already at the top of
            // the task instead of stacking a new instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            `package` = service.applicationContext.packageName
            putExtra("EXTRA_IS_NOTIFICATION_BUTTON", true)
        }
        payload["data"]?.let { data ->
            intent.putExtra("EXTRA_DATA", data)

            // A clock-based request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras. API 31 and above
            // require an explicit mutability flag.
            val pendingIntent = PendingIntent.getActivity(
                service, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            )

            val pushNotification = SDK.json.decodeFromString(BffFirebasePushNotification.serializer(), data)

            pushNotification.notification.takeIf { it.isValid() }?.let { notification ->
                val title = notification.title
                // Subtitle and body go on separate lines, and trim drops the newline left by an
                // empty part. For example, subtitle "" and body "Hi" give "Hi".
                val text = (notification.subtitle + "\n" + notification.body).trim()

                val notificationBuilder = NotificationCompat.Builder(service, "io.appmaster.developer.FIREBASE_NOTIFICATION_CHANNEL")
                    .setSmallIcon(R.drawable.ic_appmaster_logo)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                    .setAutoCancel(true)
                    .setColor(Color(0xFFE8E8E8).toArgb())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)

                val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The id also comes from the clock, so a new push normally adds a notification
                // rather than replacing the previous one.
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            }
        }
    }
}
