/*
 * Keeps a process-wide map from widget key to ExoPlayer, plus a separate map of string values per
 * key, so players can be created, controlled and released by key. initialize builds a player only
 * for an unseen key and makes that key current. Calls that omit a key, and startPlayer, act on the
 * current key. Calls for a key with no player do nothing.
 */
package io.appmaster.ui.util

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.appmaster.ui.app.trycatch

object VideoPlayer {

    private val players = HashMap<String, ExoPlayer>()
    /**
     * onCleared does not empty this map, so stored values outlive the players.
     */
    private val values = HashMap<String, String>()
    var oldPlayerView: PlayerView? = null
    var currentScreenKey: String = ""
    var currentWidgetKey: String = ""


    fun containsWidget(widgetKey: String): Boolean {
        return players.containsKey(widgetKey)
    }

    fun getExoPlayer(widgetKey: String): ExoPlayer? {
        return players[widgetKey]
    }

    fun getValue(widgetKey: String): String? {
        return values[widgetKey]
    }

    fun initialize(context: Context, widgetKey: String) {
        // A repeated key keeps its existing player and does not change currentWidgetKey.
        if (!players.containsKey(widgetKey)) {
            currentWidgetKey = widgetKey
            val player = ExoPlayer.Builder(context).build()
            players[widgetKey] = player
        }
    }

    fun onCleared() {
        for (player in players) {
            trycatch {
                players[player.key]?.stop()
                players[player.key]?.release()
            }
        }
        // Clearing after the loop rather than inside it keeps the map from being changed while it
        // is being iterated.
        players.clear()
        oldPlayerView = null
        currentScreenKey = ""
        currentWidgetKey = ""
    }

    fun pausePlayer(widgetKey: String = currentWidgetKey) {
        players[widgetKey]?.playWhenReady = false
        players[widgetKey]?.playbackState
    }

    fun playPlayer(widgetKey: String) {
        players[widgetKey]?.play()
    }

    fun removePlayer(widgetKey: String = currentWidgetKey) {
        trycatch {
            stopPlayer(widgetKey)
            players.remove(widgetKey)?.release()
        }
    }

    fun seekToPlayer(widgetKey: String = currentWidgetKey, position: Long) {
        players[widgetKey]?.seekTo(position)
    }

    fun setValue(widgetKey: String, value: String) {
        values[widgetKey] = value
    }

    fun startPlayer(autoPlay: Boolean = false) {
        players[currentWidgetKey]?.playWhenReady = autoPlay
        players[currentWidgetKey]?.playbackState
    }

    fun stopPlayer(widgetKey: String = currentWidgetKey) {
        players[widgetKey]?.playWhenReady = false
        players[widgetKey]?.stop()
        players[widgetKey]?.seekTo(0)
    }
}
