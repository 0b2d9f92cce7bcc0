package io.appmaster.ui.component.widget

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.component.WidgetRenderData

internal class YoutubePlayerUpdater(
    val player: BffYoutubePlayer,
    val videoId: String,
    val renderData: WidgetRenderData
) : (YouTubePlayerView) -> Unit {
    override fun invoke(youTubePlayerView: YouTubePlayerView) {
        // Hidden again on every update. The player view of this library version keeps no UI
        // controller of its own, so the default controller is set up once the player is ready.
        youTubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                val playerUiController = DefaultPlayerUiController(youTubePlayerView, youTubePlayer)
                playerUiController.showFullscreenButton(false)
                youTubePlayerView.setCustomPlayerUi(playerUiController.rootView)
            }
        })
        // Loading the video is deferred to the callback, which runs once the player is ready.
        youTubePlayerView.getYouTubePlayerWhenReady(YoutubePlayerReadyCallback(
            player = player,
            videoId = videoId,
            renderData = renderData,
        ))
    }
}
