// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer), which is not served here. Written
// from this project's call sites, with only the members they use: a full-screen dialog holding an
// ImageViewerView that shows the start image through the app's image loader and keeps the other
// images, the overlay and the gesture state it is handed.
// The short member names (x, y, z, h, m, a) are the ones this project's glue in app/imageviewer
// uses; what each holds is written beside it.
package com.stfalcon.imageviewer.viewer.view

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.stfalcon.imageviewer.common.gestures.direction.SwipeDirection
import kotlin.math.abs

/** The viewer's content: a dark background, the image pages, a transition image and an overlay. */
class ImageViewerView(context: Context) : RelativeLayout(context) {
    private val backgroundView = View(context).apply { setBackgroundColor(Color.BLACK) }

    /** The images pager; its isIdle tells whether a page swipe is running. */
    val m = ImagesPager(context)

    /** The transition image, shown while the viewer opens or closes. */
    val h = ImageView(context).apply { visibility = View.GONE }

    /** Set to the opposite of isScaled when a scale gesture starts. */
    @get:JvmName("getScaleToggle")
    @set:JvmName("setScaleToggle")
    var x: Boolean = false

    /** Whether the last touch went down on the overlay view. */
    @get:JvmName("getOverlayWasClicked")
    @set:JvmName("setOverlayWasClicked")
    var y: Boolean = false

    /** The direction of the last swipe, null before any. */
    @get:JvmName("getSwipeDirection")
    @set:JvmName("setSwipeDirection")
    var z: SwipeDirection? = null

    /** Called when the viewer is to close. */
    var onDismiss: (() -> Unit)? = null

    /** A view drawn over the images; a single tap shows or hides it. */
    var overlayView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }

    /** Whether the current image is zoomed in. */
    val isScaled: Boolean
        get() = m.currentImageView.scaleX > 1f

    /** Whether a closing viewer should slide out downwards (the last swipe went down). */
    val shouldDismissToBottom: Boolean
        get() = z == SwipeDirection.DOWN

    init {
        val full = { LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
        addView(backgroundView, full())
        addView(m, full())
        addView(h, full())
    }

    fun setImages(images: List<Any?>, startPosition: Int, imageLoader: (ImageView, Any?) -> Unit) {
        m.setImages(images, startPosition, imageLoader)
    }

    /** Makes the background and pages visible for the viewer to open. */
    fun prepareViewsForViewer() {
        backgroundView.alpha = 1f
        m.visibility = View.VISIBLE
    }

    /** A single tap outside the overlay shows or hides the overlay. */
    fun handleSingleTap(event: MotionEvent, isOverlayWasClicked: Boolean) {
        val overlay = overlayView ?: return
        if (!isOverlayWasClicked) {
            overlay.visibility = if (overlay.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** While the image is dragged by [translationY] of [translationLimit], the background fades. */
    fun handleSwipeViewMove(translationY: Float, translationLimit: Int) {
        val alpha = if (translationLimit <= 0) 1f else 1f - (abs(translationY) / translationLimit).coerceIn(0f, 1f)
        backgroundView.alpha = alpha
        overlayView?.alpha = alpha
    }

    /** Closes the viewer. */
    fun a() {
        onDismiss?.invoke()
    }
}
