/*
 * Inflates the video player layout for a given context with no parent view. It keeps no state, so
 * one shared instance serves every caller.
 */
package io.appmaster.ui.component.widget

import android.content.Context
import android.view.View
import io.appmaster.ui.R

internal class VideoPlayerViewFactory : (Context) -> View {
    override fun invoke(context: Context): View = View.inflate(context, R.layout.widget_video_player, null)

    companion object {
        val instance: VideoPlayerViewFactory = VideoPlayerViewFactory()
    }
}
