// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), which is not served here. Written
// from this project's call sites, with only the members they use: a full-screen dialog holding an
// ImageViewerView that shows the start image through the app's image loader and keeps the other
// images, the overlay and the gesture state it is handed.
package com.stfalcon.imageviewer.viewer.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

/** Holds the viewer's images and shows the current one. */
class ImagesPager(context: Context) : FrameLayout(context) {
    private var images: List<Any?> = emptyList()
    private var imageLoader: (ImageView, Any?) -> Unit = { _, _ -> }

    /** The image view of the current page. */
    val currentImageView = ImageView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** False while the pages are being swiped. */
    var isIdle: Boolean = true

    var currentPosition: Int = 0
        private set

    fun setImages(images: List<Any?>, startPosition: Int, imageLoader: (ImageView, Any?) -> Unit) {
        this.images = images
        this.imageLoader = imageLoader
        showPosition(startPosition)
    }

    /** Shows the image at [position] (kept within the list). */
    fun showPosition(position: Int) {
        if (images.isEmpty()) return
        currentPosition = position.coerceIn(0, images.size - 1)
        imageLoader(currentImageView, images[currentPosition])
    }
}
