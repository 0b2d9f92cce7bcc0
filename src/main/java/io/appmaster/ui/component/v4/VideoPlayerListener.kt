/*
 * Turns media3 player callbacks for one widget into supervisor actions through the widget's view
 * model. Changes in playing state send on_play or on_stop along with the player's state. Changes
 * in playback state send on_stop when playback ends or on_prepared when it is ready.
 */
package io.appmaster.ui.component.v4

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.media3.common.Player
import io.appmaster.sdk.entity.trigger.params.BffAudioPlayerActionParams
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.VideoPlayer
import kotlinx.serialization.json.encodeToJsonElement

class VideoPlayerListener(
    private val renderData: io.appmaster.ui.component.widget.V4RenderData,
    private val imageView: ImageView?
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // While playing, this widget is stored as the full-screen video key, and a visible
            // image view is hidden.
            renderData.viewModel.fullScreenVideoWidgetKey = renderData.widgetKey
            if (imageView?.isVisible == true) {
                imageView.visibility = View.GONE
            }
        }
        // The player is looked up by widget key; if there is none, isPlaying is null and position
        // and duration fall back to 0.
        val player = VideoPlayer.getExoPlayer(widgetKey = renderData.widgetKey)
        val params = BffAudioPlayerActionParams(
            _isPlaying = player?.isPlaying,
            _currentPosition = VideoPlayer.getExoPlayer(renderData.widgetKey)?.currentPosition?.toInt() ?: 0,
            _duration = VideoPlayer.getExoPlayer(renderData.widgetKey)?.duration?.toInt() ?: 0,
        )
        renderData.viewModel.sendActionToSupervisorFromWidget(
            renderData.widgetWrapper,
            if (isPlaying) "on_play" else "on_stop",
            params = renderData.viewModel.json.encodeToJsonElement(params)
        )
    }
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only the ended and ready states send actions, and they send no params; idle and
        // buffering are ignored.
        when(playbackState) {
            Player.STATE_ENDED -> {
                renderData.viewModel.sendActionToSupervisorFromWidget(
                    renderData.widgetWrapper,
                    "on_stop"
                )
            }
            Player.STATE_READY -> {
                renderData.viewModel.sendActionToSupervisorFromWidget(
                    renderData.widgetWrapper,
                    "on_prepared"
                )
            }
        }
    }

}
