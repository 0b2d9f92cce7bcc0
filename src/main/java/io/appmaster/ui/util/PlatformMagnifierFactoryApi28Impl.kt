/*
 * Adapts android.widget.Magnifier to Compose foundation's magnifier factory on API 28; the
 * suppressions let this file reach that package's internal types. create always builds a default
 * platform Magnifier on the view, and the wrapper forwards dismiss, size, show and content refresh
 * to it. The wrapper is open so the API 29 factory can reuse it and override update.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.PlatformMagnifierFactory
import android.os.Build
import android.view.View
import android.widget.Magnifier
import androidx.annotation.RequiresApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

@RequiresApi(Build.VERSION_CODES.P)
internal object PlatformMagnifierFactoryApi28Impl : PlatformMagnifierFactory {

    /** [canUpdateZoom] is false since [android.widget.Magnifier] does not support updating zoom. */
    override val canUpdateZoom: Boolean
        get() = false

    /**
     * Every argument except view is ignored, so size, corner radius, elevation, clipping and zoom
     * all come from platform defaults.
     */
    override fun create(
        view: View,
        useTextDefault: Boolean,
        size: DpSize,
        cornerRadius: Dp,
        elevation: Dp,
        clippingEnabled: Boolean,
        density: Density,
        initialZoom: Float
    ): PlatformMagnifierImpl {
        return PlatformMagnifierImpl(Magnifier(view))
    }

    @RequiresApi(Build.VERSION_CODES.P)
    internal open class PlatformMagnifierImpl(val magnifier: Magnifier) : androidx.compose.foundation.PlatformMagnifier {
        override fun dismiss() {
            magnifier.dismiss()
        }

        /**
         * Read from the magnifier on each access rather than cached.
         */
        override val size: IntSize
            get() = IntSize(magnifier.width, magnifier.height)

        /**
         * Only the source center is honoured; magnifierCenter and zoom are dropped, matching
         * canUpdateZoom being false.
         */
        override fun update(sourceCenter: Offset, magnifierCenter: Offset, zoom: Float) {
            magnifier.show(sourceCenter.x, sourceCenter.y)
        }

        /**
         * Refreshes the magnified image from the view without moving the magnifier.
         */
        override fun updateContent() {
            magnifier.update()
        }
    }
}
