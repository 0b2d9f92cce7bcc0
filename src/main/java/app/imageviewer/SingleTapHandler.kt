/*
 * Single-tap callback that passes the event and the viewer's y to handleSingleTap, gated on m, and
 * returns false whether or not the tap was passed on.
 */
package app.imageviewer

import android.view.MotionEvent

import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import kotlin.jvm.internal.Lambda

class SingleTapHandler(
    @JvmField val viewer: ImageViewerView
) : Lambda<Boolean>(1), Function1<MotionEvent, Boolean> {

    override fun invoke(e: MotionEvent): Boolean {
        with(viewer) {
            // only handle the tap when idle
            if (m.isIdle) {
                handleSingleTap(e, y)
            }
            return false
        }
    }
}
