/*
 * Turns a local-notification action into a posted system notification whose tap reopens the app's
 * current activity with the action's params attached. registerLocalNotification forwards actions
 * with a non-blank target to executeShowLocalNotification. On Android 13 and later without
 * POST_NOTIFICATIONS, the action type is saved in postNotificationRequestAction and the prompt is
 * launched. The notification is then left to the permission result handler, which reruns the
 * latest stored action when granted.
 */
package io.appmaster.ui.core.block_extensions

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffLocalNotificationActionParams
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.R
import io.appmaster.ui.app.isPermissionGranted
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.decodeSvgFromBytes
import io.appmaster.ui.component.isSVG
import io.appmaster.ui.component.toBitmap
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.convertToBitmap
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Null params skip everything, including the permission check.
 */
fun CoreApplication.executeShowLocalNotification(action: BffAction) {
    action.params?.let { params ->

        postNotificationRequestAction = action.action
        // The action type is stored before the check so the shared permission callback can tell
        // this request apart from a push-token request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!requireContext().isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
        }

        val localNotificationActionParams =
            this.json.decodeFromJsonElement<BffLocalNotificationActionParams>(params)
        // SINGLE_TOP with CLEAR_TOP brings an existing instance of the activity forward instead of
        // stacking a new one, and setPackage keeps the intent inside this app.
        val intent = Intent(requireContext(), requireActivity()::class.java).apply {
            flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            setPackage(requireContext().packageName)
            putExtra("EXTRA_IS_LOCAL_NOTIFICATION_BUTTON", true)
            putExtra(
                "EXTRA_DATA",
                viewModel.json.encodeToString<JsonElement>(params)
            )
        }
        // The id is the current time truncated to Int, so successive notifications normally get
        // distinct ids and do not replace one another; it is also the PendingIntent's request code,
        // so each notification keeps its own data.
        val notificationId = System.currentTimeMillis().toInt()
        // From Android 12 a PendingIntent must declare mutability, hence FLAG_MUTABLE there;
        // FLAG_UPDATE_CURRENT replaces the extras of any matching intent with the same request
        // code.
        val pendingIntent = PendingIntent.getActivity(
            requireContext(),
            notificationId,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The channel id must match a channel created with this exact string, or Android 8 and
        // later drops the notification; PRIORITY_MAX only matters below Android 8, where channels
        // do not exist.
        val builder = NotificationCompat
            .Builder(
                requireContext(),
                "FqwYO2naCe89Pq1uDTYs0QN2gZT50XJG8rfOVpTB3SPsbfRq6kKTiKKFpBhz6BtW"
            )
            .setSmallIcon(R.drawable.ic_bell)
            .setContentTitle(localNotificationActionParams.title)
            .setContentText(localNotificationActionParams.text)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(localNotificationActionParams.text)
            )
            .setAutoCancel(true)
            .setColor(Color(0xFFE8E8E8).toArgb())
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
        // The image key is looked up in the byte cache. An SVG is rasterized at 320 by 320 and
        // other formats are decoded directly, while a cache miss or a failed decode simply leaves
        // out the large icon. trycatch keeps a decoding exception from stopping the post.
        trycatch {
            ByteArrayCacheManager.getCachedByteArray(localNotificationActionParams.image)
                ?.let { rawData ->
                    if (rawData.isSVG()) {
                        rawData.decodeSvgFromBytes()?.toBitmap(320, 320)
                    } else {
                        rawData.convertToBitmap()
                    }?.let {
                        builder.setLargeIcon(it)
                    }
                }
        }
        val notificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = builder.build()
        // The same id used as the request code identifies the notification, so a later notify with
        // an equal id would replace it.
        notificationManager.notify(notificationId, notification)
    }
}

fun CoreApplication.registerLocalNotification() {
    // Actions with a blank target are skipped, which also filters out an empty initial flow value.
    viewModel.showLocalNotification.onEach { action ->
        if (action.target.isNotBlank()) executeShowLocalNotification(action)
    }.launchWhenStarted(lifecycleScope)
}
