package io.appmaster.ui.core.activity

import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import io.appmaster.ui.zoomhelper.ZoomHelper

/*
* Base activity with enabled zoom enlarge
* */
open class ZoomableActivity : FragmentActivity() {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // ZoomHelper sees every touch first; when it consumes one, normal view dispatch is
        // skipped. A null event throws here.
        return ZoomHelper.getInstance().dispatchTouchEvent(ev!!, this) || super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // minimal and maximal zoom values: zoom out only to the original size, zoom in without a practical limit
        ZoomHelper.getInstance().setMinScale(1f) // using 1 makes a view zoom out to its original size at minimum
        // The upper bound is Float.MAX_VALUE, so zoom-in is effectively unbounded.
        ZoomHelper.getInstance().setMaxScale(Float.MAX_VALUE)
    }
}
