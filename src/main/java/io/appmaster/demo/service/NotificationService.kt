/*
 * Receives Firebase Cloud Messaging callbacks, shows incoming pushes as system notifications and
 * keeps the device token registered with the backend. onCreate must run first, because it creates
 * the notification channels on Android O and later, builds the SDK and injects this service from a
 * Toothpick sub-scope that supplies the interactor the message and token callbacks read. An
 * incoming message is checked against the interactor's flag, its "data" JSON is handed to the
 * application, and showNotification then picks between the data-push builder and a plain
 * notification. A new token is saved locally and then sent to each stored domain.
 */
package io.appmaster.demo.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat
import app.notification.PushNotificationLambda

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.appmaster.demo.di.annotation.ApplicationScope
import io.appmaster.demo.di.module.AppModule
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffFirebaseToken
import io.appmaster.sdk.entity.data.BffFirebasePushNotification
import io.appmaster.sdk.model.interactor.base.INotificationServiceInteractor
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.delegate.inject

class NotificationService : FirebaseMessagingService() {

    lateinit var sdk: SDK
    lateinit var scope: Scope

    /**
     * The scope has a plain Job, so an exception escaping any launched coroutine would cancel the
     * scope and every later launch in it; the try/catch blocks below keep failures from reaching
     * it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Resolved lazily from the scope injected in onCreate, so it must not be read before
     * inject(this) has run.
     */
    private val notificationServiceInteractor by inject<INotificationServiceInteractor>()

    override fun onCreate() {
        super.onCreate()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name: CharSequence = "Content notifications"
            val description = "Channel for content notifications"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // This id must match the channel id passed to NotificationCompat.Builder in
            // showNotification; creating a channel whose id already exists does not add a second
            // one.
            val channel = NotificationChannel("contentNotifications", name, importance)
            channel.description = description
            val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            notificationManager.createNotificationChannel(
                NotificationChannel("io.appmaster.developer.FIREBASE_NOTIFICATION_CHANNEL", "Push notifications", NotificationManager.IMPORTANCE_HIGH)
            )
        }

        sdk = SDK.create(false, "https://studio.example")
        scope = KTP.openScope(ApplicationScope::class.java)
        // The named sub-scope under the application scope installs AppModule with this service and
        // the SDK just built, and inject(this) binds the delegated interactor field to it.
        scope.openSubScope("app scope").installModules(AppModule(this, sdk)).inject(this)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        scope.release()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        coroutineScope.launch {
            // When this flag is false the message is dropped entirely, neither forwarded to the
            // application nor shown.
            if (notificationServiceInteractor.isReceivePushNotifications) {
                try {
                    val data = remoteMessage.data["data"]
                    if (data != null) {
                        // A malformed payload throws from decodeFromString and is only recorded,
                        // so showNotification below still runs for the same message.
                        CoreApplication.INSTANCE?.onPushReceived(
                            SDK.json.decodeFromString<BffFirebasePushNotification>(data)
                        )
                    }
                } catch (e: Exception) {
                    recordFirebaseException(e)
                }
                showNotification(remoteMessage)
            }
        }
    }

    override fun onNewToken(token: String) {
        coroutineScope.launch {
            // The token is saved when nothing is stored yet or the stored value differs, so an
            // unchanged token is not rewritten, while registration below runs in every case.
            if (notificationServiceInteractor.firebaseToken == "") {
                notificationServiceInteractor.saveFirebaseToken(token)
            } else {
                if (notificationServiceInteractor.firebaseToken != token) {
                    notificationServiceInteractor.saveFirebaseToken(token)
                }
            }

            try {
                // Register the new token for the most recently stored domains
                val tokens = SDK.json.decodeFromString<ArrayList<BffFirebaseToken>>(
                    notificationServiceInteractor.bffAppFTokens
                ).takeLast(10)
                tokens.forEach {
                    // Each domain is registered in its own coroutine, which records its own
                    // failure.
                    coroutineScope.launch {
                        try {
                            notificationServiceInteractor.setFirebaseToken(token, "2024.48.02", it.domain)
                        } catch (e: Exception) {
                            recordFirebaseException(e)
                        }
                    }
                }
            } catch (e: Exception) {
                // A stored list that fails to decode skips all registration, but the token saved
                // above is kept.
                recordFirebaseException(e)
            }
        }
        // The launched work is asynchronous, so this runs before saving and registration have
        // finished.
        super.onNewToken(token)
    }

    private fun showNotification(message: RemoteMessage) {
        trycatch {
            // A push with a "data" payload is built with its content intent, which opens what it points to.
            if (message.data["data"] != null) return@trycatch PushNotificationLambda(this, message)()
            // Messages without a "data" entry get a plain notification from the notification title
            // and body, either of which may be null.
            val notification = NotificationCompat.Builder(this, "contentNotifications")
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(message.notification?.title)
                .setContentText(message.notification?.body)
                .setAutoCancel(true)
                .build()
            val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            // The id is the hash of messageId, so a message with the same id replaces its earlier
            // notification; a null messageId hashes to 0.
            notificationManager.notify(message.messageId.hashCode(), notification)
        }
    }

    companion object
}
