/*
 * Sets up an inflated player view for a video widget. It first points the shared VideoPlayer at
 * this view and screen. On first use of the widget key it creates and loads a player; on later
 * runs it reloads the source only when the url has changed. It then hides the cover image or loads
 * it with Coil, swaps in a fresh listener per widget key, shows or hides the fullscreen button,
 * and finally attaches the player to the view.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

import coil.Coil
import coil.request.ImageRequest

import io.appmaster.sdk.entity.v4.widget.V4VideoPlayer
import io.appmaster.ui.R
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.VideoPlayer
import io.appmaster.ui.util.setSource

import app.render.lambda.VideoPlayerClickListener

internal class VideoPlayerViewInitializer(
    private val renderData: V4RenderData,
    private val context: Context,
    private val videoWidget: V4VideoPlayer,
) : (View) -> Unit {
    override fun invoke(root: View) {
        val view = root.findViewById<PlayerView>(R.id.player_view)
        VideoPlayer.apply {
            oldPlayerView = view
            currentScreenKey = renderData.viewModel.screenKey
            // First time for this widget key: create the player, load the url, record it as the
            // key's value, and start playback according to autoplay.
            if (!containsWidget(renderData.widgetKey)) {
                initialize(context, renderData.widgetKey)
                val exoPlayer = getExoPlayer(renderData.widgetKey)
                exoPlayer?.setSource(context, videoWidget.url)
                setValue(renderData.widgetKey, videoWidget.url)
                startPlayer(videoWidget.autoplay)
            } else {
                val exoPlayer = getExoPlayer(renderData.widgetKey)
                if (exoPlayer != null) {
                    // Only reload the source when the widget's url has changed
                    if (getValue(renderData.widgetKey) != videoWidget.url) {
                        exoPlayer.setSource(context, videoWidget.url)
                        setValue(renderData.widgetKey, videoWidget.url)
                    }
                }
            }
        }

        val videoCoverImageView = root.findViewById<ImageView?>(R.id.video_cover_image)
        val exoFullScreenButton = root.findViewById<ImageButton>(R.id.exo_fullscreen_btn)

        val exoPlayer = VideoPlayer.getExoPlayer(renderData.widgetKey)
        // The cover is hidden while the video plays, or whenever any widget is in full screen (a
        // non-empty full-screen key); otherwise Coil loads coverUrl into it.
        if (exoPlayer?.isPlaying == true || renderData.viewModel.fullScreenVideoWidgetKey.isNotEmpty())
            videoCoverImageView?.visibility = View.GONE
        else if (videoCoverImageView != null) {
            val coverImage = videoWidget.coverUrl
            val imageLoader = Coil.imageLoader(videoCoverImageView.context)
            val request = ImageRequest.Builder(videoCoverImageView.context).data(
                coverImage
            ).target(videoCoverImageView).build()
            imageLoader.enqueue(request)
        }



        // Removing the listener stored earlier for this widget key keeps repeated setups of the
        // same widget from stacking listeners on the player.
        listeners.remove(renderData.widgetKey)?.let { exoPlayer?.removeListener(it) }
        VideoPlayer.getExoPlayer(renderData.widgetKey)
            ?.addListener(
                VideoPlayerListener(
                    renderData,
                    videoCoverImageView
                ).also { listeners[renderData.widgetKey] = it }
            )

        // The fullscreen button is shown with a click handler only when the widget allows full
        // screen; otherwise it is hidden.
        if (videoWidget.fullScreen) {
            exoFullScreenButton.visibility = View.VISIBLE
            exoFullScreenButton.setOnClickListener(
                VideoPlayerClickListener(
                    renderData,
                    videoWidget
                )
            )
        } else {
            exoFullScreenButton.visibility = View.GONE
        }
        // The player is attached last, once the listener and controls are in place; if no player
        // exists for the key, the view's player becomes null.
        view?.player = VideoPlayer.getExoPlayer(renderData.widgetKey)
    }

    private companion object {
        /**
         * Shared by all instances and keyed by widget key, so a listener outlives the view setup
         * that added it.
         */
        private val listeners = mutableMapOf<Any?, Player.Listener>()
    }

}
