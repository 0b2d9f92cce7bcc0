/*
 * One class serving as several unrelated callbacks, each casting payload to a different type: a
 * permission result callback, a player listener event, a window-insets listener, a Task
 * continuation and one more interface. The interface a caller uses decides what payload must be,
 * and a wrong type fails the cast with ClassCastException. Only the listener event reads kind.
 */
package me

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.session.MediaSession
import androidx.media3.session.PlayerInfo
import androidx.media3.session.m_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import io.appmaster.sdk.entity.bps.params.BpsPermissionResultParams
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.continueBlock
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import messaging.RegistrationRpc

class TaggedCallback(
    val payload: Any?,
    val kind: Int
) : ActivityResultCallback<Boolean>, ListenerSet.Event<Player.Listener>, OnApplyWindowInsetsListener, m_2.f_2,
    Continuation<Any?, Any?> {

    override fun b(
        s: MediaSession.c_2,
        v: Int
    ) {
        val commands = payload as Player.Commands
        s.k(v, commands)
    }

    override fun invoke(listener: Player.Listener) {
        // With kind 1, payload must be Metadata and is passed to onMetadata. Any other value, such
        // as 0, expects a PlayerInfo and passes one of its fields to onDeviceInfoChanged.
        when (kind) {
            1 -> {
                val metadata = payload as Metadata
                listener.onMetadata(metadata)
            }

            else -> {
                val playerInfo = payload as PlayerInfo
                listener.onDeviceInfoChanged(playerInfo.q)
            }
        }
    }

    override fun onActivityResult(isGranted: Boolean) {
        val activity = payload as CoreApplication
        // A granted permission gets an empty message and a denied one gets "Permission denied".
        // The result is encoded as JSON and continues the block held in the view model's
        // androidRequestPermission.
        val resultParams = BpsPermissionResultParams(
            isGranted = isGranted,
            resultMessage = if (isGranted) {
                ""
            } else {
                "Permission denied"
            }
        )
        activity.continueBlock(
            action = activity.viewModel.androidRequestPermission.value,
            params = activity.json.encodeToJsonElement(
                serializer = BpsPermissionResultParams.serializer(),
                value = resultParams
            )
        )
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val f = payload as BottomNavScreenFragment
        val isKeyboardOpened = !insets.isVisible(WindowInsetsCompat.Type.ime())
        f.viewModel.setIsKeyboardOpened(isKeyboardOpened)
        // Insets are returned unchanged, not consumed here.
        return insets
    }

    override fun then(task: Task<Any?>): Any? {
        (payload as RegistrationRpc).javaClass
        // getResult rethrows a task failure of type IOException; a null Bundle result ends in
        // SERVICE_NOT_AVAILABLE.
        return (task.getResult(IOException::class.java) as Bundle?)?.let {
            // The registration id comes first, then the unregistered value. With neither present,
            // the error string picks the message: RST is renamed, a missing error is logged as a
            // warning and reported as SERVICE_NOT_AVAILABLE, and any other passes through.
            it.getString("registration_id") ?: it.getString("unregistered") ?: throw IOException(
                when (val err = it.getString("error")) {
                    "RST" -> "INSTANCE_ID_RESET"
                    null -> {
                        SentryLogcatAdapter.w("FirebaseMessaging", "Unexpected response: $it", Throwable())
                        "SERVICE_NOT_AVAILABLE"
                    }
                    else -> err
                }
            )
        } ?: throw IOException("SERVICE_NOT_AVAILABLE")
    }
}
