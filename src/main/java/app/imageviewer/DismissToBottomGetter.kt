/*
 * Exposes the viewer's shouldDismissToBottom flag as a zero-argument function, reading it afresh
 * on every call rather than capturing it once.
 */
package app.imageviewer

import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import kotlin.jvm.internal.Lambda

class DismissToBottomGetter(
    @JvmField val viewer: ImageViewerView
) : Lambda<Boolean>(0), Function0<Boolean> {

    override fun invoke(): Boolean {
        return with(viewer) {
            shouldDismissToBottom
        }
    }
}
