/*
 * Click listener on an Android View that runs the video player's fullscreen action inside
 * trycatch. The clicked view argument is not used.
 */
package app.render.lambda

import android.view.View
import io.appmaster.sdk.entity.v4.widget.V4VideoPlayer
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.v4.VideoFullscreenAction
import io.appmaster.ui.component.widget.V4RenderData

internal class VideoPlayerClickListener(
    private val renderData: V4RenderData,
    private val videoPlayer: V4VideoPlayer,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        trycatch(content = VideoFullscreenAction(renderData, videoPlayer))
    }
}
