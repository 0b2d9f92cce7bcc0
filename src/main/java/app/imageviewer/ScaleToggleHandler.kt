/*
 * Touch callback that flips the viewer's scale state by storing the opposite of isScaled into x;
 * it returns false whatever the event.
 */
package app.imageviewer

import android.view.MotionEvent

import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import kotlin.jvm.internal.Lambda

class ScaleToggleHandler(
    @JvmField val viewer: ImageViewerView
) : Lambda<Boolean>(1), Function1<MotionEvent, Boolean> {

    override fun invoke(ignored: MotionEvent): Boolean {
        with(viewer) {
            x = !isScaled
        }
        return false
    }
}
