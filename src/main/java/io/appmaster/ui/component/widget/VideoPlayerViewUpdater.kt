/*
 * Binds an inflated video player layout to the shared VideoPlayer object each time the view is
 * updated. The first time a widget key is seen, it creates a player, loads the source and starts
 * it. Later, it reloads the source only when the URL has changed. It then shows or hides the cover
 * image, attaches a render listener and sets up the full-screen button. State lives in the
 * VideoPlayer singleton and in a listener map keyed by widget, so repeated updates reuse one
 * player per widget key.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import androidx.media3.ui.PlayerView
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.ui.R
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.VideoPlayer
import io.appmaster.ui.util.setSource
import app.ui.render.VideoPlayerClickListener

internal class VideoPlayerViewUpdater(
    private val widgetData: WidgetRenderData,
    private val context: Context,
    private val player: BffVideoPlayer,
) : (android.view.View) -> Unit {
    private companion object {
        // The listener currently attached for each widget key.
        val renderListeners = mutableMapOf<Any?, RenderVideoPlayerListener>()
    }

    override fun invoke(view: android.view.View) {
        val playerView = view.findViewById<PlayerView>(R.id.player_view)
        val videoPlayer = VideoPlayer

        // The view and screen key are recorded on every update, whether or not this key already
        // has a player.
        videoPlayer.oldPlayerView = playerView
        videoPlayer.currentScreenKey = widgetData.viewModel.screenKey

        // First update for this key: initialise a player, set its source, remember the value and
        // start it, autoplaying only if the widget asks.
        if (videoPlayer.containsWidget(widgetData.widgetKey) == false) {
            videoPlayer.initialize(context, widgetData.widgetKey)
            videoPlayer.getExoPlayer(widgetData.widgetKey)?.let { exoPlayer ->
                exoPlayer.setSource(
                    context,
                    player.value,
                )
            }
            videoPlayer.setValue(widgetData.widgetKey, player.value)
            videoPlayer.startPlayer(player.autoplay)
        } else {
            // Known key: the source is swapped only when the stored value differs from the
            // widget's, so repeated updates with the same URL leave playback untouched.
            videoPlayer.getExoPlayer(widgetData.widgetKey)?.let { currentPlayer ->
                if (videoPlayer.getValue(widgetData.widgetKey) != player.value) {
                    currentPlayer.setSource(
                        context,
                        player.value,
                    )
                    videoPlayer.setValue(widgetData.widgetKey, player.value)
                }
            }
        }

        val videoCoverView = view.findViewById<ImageView>(R.id.video_cover_image)
        val exoFullScreenBtn = view.findViewById<ImageButton>(R.id.exo_fullscreen_btn)
        // The cover is hidden while this player is playing or while any widget is full screen.
        // Otherwise the cover image URL is loaded into it with Coil.
        if (videoPlayer.getExoPlayer(widgetData.widgetKey)?.isPlaying == true ||
            widgetData.viewModel.fullScreenVideoWidgetKey.isNotEmpty()
        ) {
            videoCoverView?.visibility = android.view.View.GONE
        } else {
            videoCoverView?.let { coverImageView ->
                val imageUrl = player.coverImg
                coil.Coil.imageLoader(coverImageView.context).enqueue(
                    coil.request.ImageRequest.Builder(coverImageView.context)
                        .data(imageUrl)
                        .target(coverImageView)
                        .build(),
                )
            }
        }

        videoPlayer.getExoPlayer(widgetData.widgetKey)?.let { exoPlayer ->
            val renderListener = RenderVideoPlayerListener(widgetData, videoCoverView)
            // put returns the listener previously stored for this key. That listener is removed
            // from the player before the new one is added, so repeated updates keep exactly one
            // render listener per key.
            renderListeners.put(widgetData.widgetKey, renderListener)?.let { exoPlayer.removeListener(it) }
            exoPlayer.addListener(renderListener)
        }

        // The full-screen button is shown only when the widget enables it. Its click is handled by
        // VideoPlayerClickListener with this widget's data and player.
        if (player.enableFullScreen) {
            exoFullScreenBtn.visibility = android.view.View.VISIBLE
            exoFullScreenBtn.setOnClickListener(
                VideoPlayerClickListener(widgetData, player),
            )
        } else {
            exoFullScreenBtn.visibility = android.view.View.GONE
        }

        // This key's player is attached to the view last, after the source, cover and listener are
        // set.
        playerView?.player = videoPlayer.getExoPlayer(widgetData.widgetKey)
    }
}
