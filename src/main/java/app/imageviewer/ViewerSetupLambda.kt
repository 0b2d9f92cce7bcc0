/*
 * Mode 0 runs prepareViewsForViewer on an ImageViewerView target and returns Unit; every other
 * mode returns the target cast to App, throwing if it is not one.
 */
package app.imageviewer

import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import io.appmaster.demo.App

import kotlin.jvm.internal.Lambda

class ViewerSetupLambda(
    @JvmField val target: Any,
    @JvmField val mode: Int
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? =
        when (mode) {
            0 -> {
                (target as ImageViewerView).prepareViewsForViewer()
                Unit
            }
            else -> {
                target as App
            }
        }
}
