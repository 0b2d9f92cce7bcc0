/*
 * Binds image bytes and scale settings onto two image views held in a frame layout, and runs as a
 * no-argument function. It loads the same bytes into both the main view and the placeholder. Both
 * views get the scale type mapped from the widget's content scale. The main view is then added to
 * ZoomHelper or removed from it, depending on pinchToZoom.
 */
package io.appmaster.ui.component.v4

import android.widget.FrameLayout
import android.widget.ImageView

import io.appmaster.sdk.entity.v4.widget.V4ContentScale
import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.ui.R
import io.appmaster.ui.component.widget.BffImageView
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.zoomhelper.ZoomHelper

class V4ImageBinding(
    private val frameLayout: FrameLayout,
    private val imageBytes: ByteArray,
    private val image: V4Image,
    private val renderData: V4RenderData
) : () -> Unit {
    override fun invoke() {
        // Both views are looked up by id on each call, so the layout must contain both of them as
        // BffImageView.
        val imageView = frameLayout.findViewById<BffImageView>(R.id.image_view)
        val placeholder = frameLayout.findViewById<BffImageView>(R.id.image_view_placeholder)
        imageView.load(imageBytes)
        placeholder.load(imageBytes)
        // Any content scale not listed here falls back to FIT_CENTER.
        val scale = when (image.contentScale) {
            V4ContentScale.INSIDE -> ImageView.ScaleType.CENTER_INSIDE
            V4ContentScale.CROP -> ImageView.ScaleType.CENTER_CROP
            V4ContentScale.NO -> ImageView.ScaleType.CENTER
            V4ContentScale.FILL_BOUNDS -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.FIT_CENTER
        }
        imageView.scaleType = scale
        placeholder.scaleType = scale
        if (image.pinchToZoom) {
            ZoomHelper.addZoomableView(imageView, renderData.widgetKey)
        } else {
            ZoomHelper.removeZoomableView(imageView)
        }
    }

}
