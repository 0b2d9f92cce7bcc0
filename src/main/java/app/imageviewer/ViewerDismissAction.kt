/*
 * Zero-argument action that calls the viewer's a() each time it is invoked and returns nothing.
 */
package app.imageviewer

import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import kotlin.jvm.internal.Lambda

class ViewerDismissAction(
    @JvmField val viewer: ImageViewerView
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        with(viewer) {
            a()
        }
    }
}
