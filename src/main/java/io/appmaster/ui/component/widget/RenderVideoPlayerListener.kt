/*
 * Watches playback of a media3 player. When playback starts, it records this widget's key in the
 * view model as the full-screen video widget and hides the given image view if it is showing.
 */
package io.appmaster.ui.component.widget

import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.media3.common.Player
import io.appmaster.ui.component.WidgetRenderData

internal class RenderVideoPlayerListener(
    private val renderData: WidgetRenderData,
    private val imageView: ImageView?,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        if (isPlaying) {
            val viewModel = renderData.viewModel
            val widgetKey = renderData.widgetKey

            viewModel.setFullScreenVideoWidgetKey(widgetKey)

            // With no image view, only the key is recorded.
            val visibility = imageView?.isVisible ?: return
            if (visibility) {
                imageView.isGone = true
            }
        }
    }
}
