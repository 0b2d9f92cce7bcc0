package io.appmaster.ui.util

import android.content.Context
import android.view.MotionEvent
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView

/** A MapView that keeps its parents from intercepting its touch events. */
open class TouchyMapBoxMap(
    context: Context,
    mapInitOptions: MapInitOptions
) : MapView(
    context,
    mapInitOptions
) {
    /**
     * The request is made only when an event reaches this view's own onTouchEvent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }
}
