/*
 * Requests and abandons media audio focus through AudioFocusRequest on API 26 and above.
 * requestAudioFocus builds a request with the caller's listener and keeps it in focusRequest.
 * abandonAudioFocus releases that stored request, so it does nothing until a request exists. Both
 * calls skip the system call when audioManager is null.
 */
package io.appmaster.ui.service

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import focusabandon.AudioFocusAbandonHelper
import mediafocus.AudioFocusBuilderHelper
import mediafocus.AudioFocusRequestHelper

@TargetApi(Build.VERSION_CODES.O)
class OreoAudioFocusHandler(val context: Context) {

    private val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var focusRequest: AudioFocusRequest? = null

    fun abandonAudioFocus() {
        if (focusRequest != null && audioManager != null) {
            AudioFocusAbandonHelper.abandonFocus(audioManager, focusRequest!!)
        }
    }

    fun requestAudioFocus(audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener) {
        val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        // Each call replaces the stored request, so a later abandon releases only the most recent
        // request.
        focusRequest =
                AudioFocusBuilderHelper.newBuilder()
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .setAudioAttributes(playbackAttributes)
                        .build()
        if (audioManager != null) {
            AudioFocusRequestHelper.requestFocus(audioManager, focusRequest!!)
        }

    }


}
