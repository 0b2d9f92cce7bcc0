/*
 * Fades in the viewer's h view, and the overlay view when one is set, from alpha 0 to 1 over the
 * given duration.
 */
package app.imageviewer

import com.stfalcon.imageviewer.common.extensions.animateAlpha
import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import kotlin.jvm.internal.Lambda

class ViewAlphaAnimator(
    @JvmField val viewer: ImageViewerView
) : Lambda<Unit>(1), Function1<Long, Unit> {

    override fun invoke(duration: Long) {
        with(viewer) {
            // 1) Animate the main image view
            h.animateAlpha(
                0f,
                1f,
                duration
            )

            // 2) If there's an overlayView, animate that too
            overlayView?.animateAlpha(
                0f,
                1f,
                duration
            )
        }
    }
}
