package androidx.core.view.accessibility

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi
import com.airbnb.lottie.utils.b_2

/**
 * The core service's notification channel (API 26+), under the id that [l_2.b] builds its
 * notifications for.
 */
object k_2 {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun a(name: CharSequence): NotificationChannel = b_2.a(l_2.CHANNEL_ID, name)
}
