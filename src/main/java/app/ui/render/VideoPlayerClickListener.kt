/*
 * Click listener for a video player widget. Each click builds a new FullScreenVideoNavigation from
 * the stored render data and player and invokes it at once inside trycatch. The clicked View is
 * not used.
 */
package app.ui.render

import android.view.View
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.FullScreenVideoNavigation

class VideoPlayerClickListener(
    val renderData: WidgetRenderData,
    val videoPlayer: BffVideoPlayer
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        trycatch {
            FullScreenVideoNavigation(renderData, videoPlayer)()
        }
    }
}
