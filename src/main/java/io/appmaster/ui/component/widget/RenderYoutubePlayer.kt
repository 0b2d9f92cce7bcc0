package io.appmaster.ui.component.widget

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder

/**
 * Renders "ma-youtube-player": a player view of the full width, which loads the video of the
 * widget's url once the player is ready.
 */
@Composable
fun WidgetRenderData.RenderYoutubePlayer() {
    val data = this
    val widget = remember(data) {
        data.viewModel.subscribeWidget3(data.widgetKey, data.widgetWrapper, data)
    } ?: return
    // Throws if the subscribed widget is not a YouTube player.
    val player = remember(data) { widget.widget }.value as BffYoutubePlayer
    val videoId = remember(player.value) { player.value.toYoutubeVideoId() }

    val modifier = data.mainModifier
        .bffPadding(parentPadding = data.parentPadding, margin = player.margin)
        .bffWidgetWidth(player.width, data.parentWidth ?: -1, data.fillWidth, margin = player.margin)
        .dashedBorder(player.border, ColorTools.FallbackColor.PRIMARY, data.colorTools)

    AnimatedVisibility(
        visible = widget.visible.value,
        enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ),
        exit = shrinkOut(
            spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
        ) + fadeOut(spring(stiffness = 10000f))
    ) {
        AndroidView(
            modifier = modifier,
            factory = YoutubePlayerViewFactory,
            update = { view ->
                YoutubePlayerUpdater(player, videoId, data).invoke(view as YouTubePlayerView)
            }
        )
    }
}

/**
 * Runs once the player is ready: an autoplay widget starts the video at its stored position,
 * any other only cues it.
 */
internal class YoutubePlayerReadyCallback(
    val player: BffYoutubePlayer,
    val videoId: String,
    val renderData: WidgetRenderData
) : YouTubePlayerCallback {
    override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
        if (videoId.isBlank()) return
        if (player.autoplay) {
            youTubePlayer.loadVideo(videoId, player.currentPosition)
        } else {
            youTubePlayer.cueVideo(videoId, player.currentPosition)
        }
    }
}

/**
 * The video id of a YouTube link ("watch?v=ID", "youtu.be/ID", "/embed/ID", "/shorts/ID");
 * a value that is no link is taken as the id itself.
 */
internal fun String.toYoutubeVideoId(): String {
    val text = trim()
    if (!text.contains("/")) return text
    val uri = Uri.parse(text)
    uri.getQueryParameter("v")?.let { return it }
    val segments = uri.pathSegments
    if (uri.host?.contains("youtu.be") == true) return segments.firstOrNull().orEmpty()
    val index = segments.indexOfFirst { it == "embed" || it == "shorts" || it == "v" || it == "live" }
    return if (index >= 0) segments.getOrNull(index + 1).orEmpty() else segments.lastOrNull().orEmpty()
}
