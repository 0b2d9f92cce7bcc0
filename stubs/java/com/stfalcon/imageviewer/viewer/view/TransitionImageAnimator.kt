// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), which is not served here. Written
// from this project's call sites, with only the members they use: a full-screen dialog holding an
// ImageViewerView that shows the start image through the app's image loader and keeps the other
// images, the overlay and the gesture state it is handed.
package com.stfalcon.imageviewer.viewer.view

import android.view.View
import android.widget.ImageView

/** Runs the open/close transition of the image shown in the viewer. */
class TransitionImageAnimator(private val transitionImageView: ImageView) {

    /** Whether a transition is running. */
    var isAnimating: Boolean = false
        private set

    /** Ends the close transition: the transition image is hidden and [onTransitionEnd] runs. */
    fun handleCloseTransitionEnd(onTransitionEnd: () -> Unit) {
        isAnimating = false
        transitionImageView.visibility = View.GONE
        onTransitionEnd()
    }
}
