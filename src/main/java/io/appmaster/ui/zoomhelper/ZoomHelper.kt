package io.appmaster.ui.zoomhelper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import java.util.WeakHashMap
import kotlin.math.hypot

/**
 * Pinch-to-zoom for registered views over the whole window. When two fingers go down on a
 * registered view, a snapshot of it is laid over the activity content and follows the pinch
 * (scale around the fingers' midpoint, clamped to [minScale, maxScale]) and the fingers' movement;
 * the view itself is hidden meanwhile. Lifting a finger ends the zoom: the snapshot animates back
 * onto the view and the view is shown again.
 */
class ZoomHelper private constructor() {

    private var minScale = 1f
    private var maxScale = Float.MAX_VALUE

    private var zoomingView: View? = null
    private var overlay: ImageView? = null
    private var startDistance = 0f
    private var startMidX = 0f
    private var startMidY = 0f
    private val viewRect = Rect()

    fun setMinScale(scale: Float) {
        minScale = scale
    }

    fun setMaxScale(scale: Float) {
        maxScale = scale
    }

    /**
     * Returns true while a zoom is running, so the caller skips its normal dispatch.
     */
    fun dispatchTouchEvent(ev: MotionEvent, activity: Activity): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (zoomingView == null && ev.pointerCount == 2) {
                    val view = findZoomableView(ev) ?: return false
                    startZoom(view, ev, activity)
                    // The first finger's gesture is cancelled for the views below.
                    val cancel = MotionEvent.obtain(ev)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    activity.window.superDispatchTouchEvent(cancel)
                    cancel.recycle()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (zoomingView != null && ev.pointerCount >= 2) {
                    updateZoom(ev)
                    return true
                }
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (zoomingView != null) {
                    endZoom(activity)
                    return true
                }
            }
        }
        return zoomingView != null
    }

    private fun findZoomableView(ev: MotionEvent): View? {
        val x0 = ev.getRawX(0).toInt()
        val y0 = ev.getRawY(0).toInt()
        val x1 = ev.getRawX(1).toInt()
        val y1 = ev.getRawY(1).toInt()
        return zoomableViews.keys.firstOrNull { view ->
            view.isShown && view.getGlobalVisibleRect(viewRect) &&
                viewRect.contains(x0, y0) && viewRect.contains(x1, y1)
        }
    }

    private fun startZoom(view: View, ev: MotionEvent, activity: Activity) {
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val root = activity.window.decorView as ViewGroup
        val image = ImageView(activity).apply {
            setImageBitmap(bitmap)
            layoutParams = FrameLayout.LayoutParams(view.width, view.height)
            x = location[0].toFloat()
            y = location[1].toFloat()
            pivotX = 0f
            pivotY = 0f
        }
        root.addView(image)
        overlay = image
        zoomingView = view
        view.alpha = 0f
        startDistance = distance(ev)
        startMidX = midX(ev)
        startMidY = midY(ev)
    }

    private fun updateZoom(ev: MotionEvent) {
        val image = overlay ?: return
        val view = zoomingView ?: return
        if (startDistance <= 0f) return
        val scale = (distance(ev) / startDistance).coerceIn(minScale, maxScale)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The point under the starting midpoint stays under the fingers' current midpoint.
        val focusX = startMidX - location[0]
        val focusY = startMidY - location[1]
        image.scaleX = scale
        image.scaleY = scale
        image.x = midX(ev) - focusX * scale
        image.y = midY(ev) - focusY * scale
    }

    private fun endZoom(activity: Activity) {
        val image = overlay
        val view = zoomingView
        overlay = null
        zoomingView = null
        if (image == null || view == null) return
        val location = IntArray(2)
        view.getLocationInWindow(location)
        image.animate()
            .x(location[0].toFloat())
            .y(location[1].toFloat())
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .withEndAction {
                view.alpha = 1f
                (activity.window.decorView as ViewGroup).removeView(image)
            }
            .start()
    }

    private fun distance(ev: MotionEvent) =
        hypot(ev.getRawX(0) - ev.getRawX(1), ev.getRawY(0) - ev.getRawY(1))

    private fun midX(ev: MotionEvent) = (ev.getRawX(0) + ev.getRawX(1)) / 2f

    private fun midY(ev: MotionEvent) = (ev.getRawY(0) + ev.getRawY(1)) / 2f

    companion object {
        private val instance = ZoomHelper()

        /** Registered views with the tag they were added under; views are held weakly. */
        private val zoomableViews = WeakHashMap<View, Any?>()

        @JvmStatic
        fun getInstance(): ZoomHelper = instance

        @JvmStatic
        fun addZoomableView(view: View, tag: Any? = null) {
            zoomableViews[view] = tag
        }

        @JvmStatic
        fun removeZoomableView(view: View) {
            zoomableViews.remove(view)
        }
    }
}
