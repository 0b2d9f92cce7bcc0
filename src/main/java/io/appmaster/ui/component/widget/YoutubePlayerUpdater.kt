package io.appmaster.ui.component.widget

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.component.WidgetRenderData

internal class YoutubePlayerUpdater(
    val player: BffYoutubePlayer,
    val videoId: String,
    val renderData: WidgetRenderData
) : (YouTubePlayerView) -> Unit {
    override fun invoke(youTubePlayerView: YouTubePlayerView) {
        // Hidden again on every update.
        youTubePlayerView.getPlayerUiController().showFullscreenButton(false)
        // Loading the video is deferred to the callback, which runs once the player is ready.
        youTubePlayerView.getYouTubePlayerWhenReady(YoutubePlayerReadyCallback(
            player = player,
            videoId = videoId,
            renderData = renderData,
        ))
    }
}
