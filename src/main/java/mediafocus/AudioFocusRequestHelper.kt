package mediafocus

import android.annotation.TargetApi
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Asks the audio manager for the focus described by the request; returns its AUDIOFOCUS_REQUEST_*
 * result.
 */
@TargetApi(Build.VERSION_CODES.O)
object AudioFocusRequestHelper {
    fun requestFocus(audioManager: AudioManager, request: AudioFocusRequest): Int =
        audioManager.requestAudioFocus(request)
}
