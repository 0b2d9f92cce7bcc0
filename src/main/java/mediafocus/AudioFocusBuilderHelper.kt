package mediafocus

import android.annotation.TargetApi
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Starts an audio focus request for a full (AUDIOFOCUS_GAIN) focus; API 26 and later.
 */
@TargetApi(Build.VERSION_CODES.O)
object AudioFocusBuilderHelper {
    fun newBuilder(): AudioFocusRequest.Builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
}
