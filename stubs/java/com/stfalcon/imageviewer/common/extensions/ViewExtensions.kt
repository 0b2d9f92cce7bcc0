// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), which is not served here. Written
// from this project's call sites, with only the members they use: a full-screen dialog holding an
// ImageViewerView that shows the start image through the app's image loader and keeps the other
// images, the overlay and the gesture state it is handed.
package com.stfalcon.imageviewer.common.extensions

import android.view.View

/** Fades the view from [from] (current alpha when null) to [to] (kept when null) in [duration] ms. */
fun View.animateAlpha(from: Float?, to: Float?, duration: Long) {
    if (from != null) alpha = from
    animate().cancel()
    animate().alpha(to ?: alpha).setDuration(duration).start()
}
