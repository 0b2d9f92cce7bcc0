/*
 * Stores each reported SwipeDirection into the viewer's z field, so the latest call always
 * overwrites the previous direction; it returns nothing.
 */
package app.imageviewer

import com.stfalcon.imageviewer.common.gestures.direction.SwipeDirection
import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import kotlin.jvm.internal.Lambda

class SwipeDirectionSetter(
    @JvmField val viewer: ImageViewerView
) : Lambda<Unit>(1), Function1<SwipeDirection, Unit> {

    override fun invoke(direction: SwipeDirection) {
        with(viewer) {
            z = direction
        }
    }
}
