package io.appmaster.ui.util

import android.content.Context
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

/** A MapView that keeps its parents from intercepting its touch events. */
open class TouchyGoogleMap(context: Context) : MapView(context) {
    /**
     * Requesting here as well as in onTouchEvent keeps parents out even when a child view consumes
     * the event.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }
}
