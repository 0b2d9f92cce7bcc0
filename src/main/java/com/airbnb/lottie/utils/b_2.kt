package com.airbnb.lottie.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Builds the notification channel of a background service (API 26+) from its id and its
 * localised name. The service's progress notification stays silent (low importance).
 */
object b_2 {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun a(channelId: String, name: CharSequence): NotificationChannel =
        NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
}
