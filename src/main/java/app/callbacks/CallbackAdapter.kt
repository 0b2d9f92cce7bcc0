/*
 * Adapts one object to three callback interfaces, and target means something different for each: a
 * fragment for the permission result, a function for task success, or a player value for listener
 * events. kind matters only for player events: 0 forwards target as a video size, and any other
 * value reads the seek-back increment from target as a Player.
 */
package app.callbacks

import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.ListenerSet
import com.google.android.gms.tasks.OnSuccessListener
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.screen.geopicker.GeoPickerFragment

class CallbackAdapter(val target: Any?, val kind: Int) :
    ListenerSet.Event<Player.Listener>, OnSuccessListener<Any?>, ActivityResultCallback<Boolean> {

    override fun onActivityResult(result: Boolean) {
        val geoPickerFragment = target as GeoPickerFragment
        if (result) {
            try {
                // A value of 0 from checkSelfPermission means granted, so fine location is
                // requested only while it is still missing. A null launcher makes no request, and
                // any exception is reported rather than thrown.
                if (ContextCompat.checkSelfPermission(geoPickerFragment.requireActivity().applicationContext, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    geoPickerFragment.permissionLauncher?.launch("android.permission.ACCESS_FINE_LOCATION")
                }
            } catch (e: Exception) {
                recordFirebaseException(e)
                e.printStackTrace()
            }
        }
    }

    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(result)
    }

    override fun invoke(listener: Player.Listener) {
        when (kind) {
            0 -> listener.onVideoSizeChanged(target as VideoSize)
            // media3's PlayerInfo is package-private: its seek-back increment is read through Player
            else -> listener.onSeekBackIncrementChanged((target as Player).seekBackIncrement)
        }
    }
}
