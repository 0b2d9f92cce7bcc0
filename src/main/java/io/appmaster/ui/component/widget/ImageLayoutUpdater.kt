/*
 * Updates a layout of two image views, the main one and a placeholder, from raw image bytes when
 * used as a view update callback. Both views load the same bytes and get the same scale type from
 * the image's content-scale string. Pinch-to-zoom is then switched on or off for the main view
 * only, keyed by the widget key.
 */
package io.appmaster.ui.component.widget

import android.widget.FrameLayout
import android.widget.ImageView
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.ui.R
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.zoomhelper.ZoomHelper

internal class ImageLayoutUpdater(
    private val imageBytes: ByteArray,
    private val image: BffImage,
    private val renderData: WidgetRenderData
) : (FrameLayout) -> Unit {
    override fun invoke(frameLayout: FrameLayout) {
        // All lookups and loads run inside trycatch; both views must exist under these ids in the
        // frame layout.
        trycatch {
            val imageView = frameLayout.findViewById<BffImageView>(R.id.image_view)
            val imageViewPlaceHolder = frameLayout.findViewById<BffImageView>(R.id.image_view_placeholder)
            imageView.load(imageBytes)
            imageViewPlaceHolder.load(imageBytes)

            // Any value other than the four listed strings, for example "contain", falls back to
            // FIT_CENTER.
            val type = when (image.contentScale) {
                "fill" -> ImageView.ScaleType.FIT_XY
                "none" -> ImageView.ScaleType.CENTER
                "cover" -> ImageView.ScaleType.CENTER_CROP
                "scale_down" -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.FIT_CENTER
            }

            imageView.scaleType = type
            imageViewPlaceHolder.scaleType = type

            // The placeholder view is never passed to ZoomHelper; only imageView is added or
            // removed.
            if (image.pinchToZoom) {
                ZoomHelper.addZoomableView(imageView, renderData.widgetKey)
            } else {
                ZoomHelper.removeZoomableView(imageView)
            }
        }
    }
}
