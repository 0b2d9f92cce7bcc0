/*
 * Creates a new YouTube player view on each call, filling the parent's width and taking its height
 * from its content.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

object YoutubePlayerViewFactory : (Context) -> View {
    override fun invoke(context: Context): View {
        val youTubePlayerView = YouTubePlayerView(context = context)
        // A freshly built view carries no layout params, so the host receives them here.
        youTubePlayerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return youTubePlayerView
    }
}
