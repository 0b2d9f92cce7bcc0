// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), which is not served here. Written
// from this project's call sites, with only the members they use: a full-screen dialog holding an
// ImageViewerView that shows the start image through the app's image loader and keeps the other
// images, the overlay and the gesture state it is handed.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import com.stfalcon.imageviewer.loader.ImageLoader
import com.stfalcon.imageviewer.viewer.view.ImageViewerView

/** A shown image viewer: a full-screen dialog around an ImageViewerView. */
class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {
    private val context = checkNotNull(builder.context) { "The image viewer needs a context" }
    private val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    private val viewerView = ImageViewerView(context)

    init {
        @Suppress("UNCHECKED_CAST")
        viewerView.setImages(builder.images, builder.startPosition) { imageView, image ->
            builder.imageLoader.loadImage(imageView, image as T)
        }
        viewerView.onDismiss = { dialog.dismiss() }
        dialog.setContentView(viewerView)
    }

    private fun show() {
        viewerView.prepareViewsForViewer()
        dialog.show()
    }

    class Builder<T>(
        internal val context: Context?,
        internal val images: List<T>,
        internal val imageLoader: ImageLoader<T>,
    ) {
        internal var startPosition: Int = 0

        /** The index of the image shown first. */
        fun withStartPosition(position: Int): Builder<T> = apply { startPosition = position }

        fun show(): StfalconImageViewer<T> = StfalconImageViewer(this).also { it.show() }
    }
}
