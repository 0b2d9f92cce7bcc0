package focusabandon

import android.annotation.TargetApi
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Gives back the focus taken with the request; returns its AUDIOFOCUS_REQUEST_* result.
 */
@TargetApi(Build.VERSION_CODES.O)
object AudioFocusAbandonHelper {
    fun abandonFocus(audioManager: AudioManager, request: AudioFocusRequest): Int =
        audioManager.abandonAudioFocusRequest(request)
}
