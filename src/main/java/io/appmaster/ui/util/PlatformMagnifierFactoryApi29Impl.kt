/*
 * Creates configurable platform magnifiers on API 29 and later. create either returns a default
 * Magnifier when text defaults are requested, or converts the Dp size, corner radius and elevation
 * to pixels with the given density and passes each to Magnifier.Builder only when it is specified,
 * so unspecified values keep platform defaults. Its wrapper inherits dismiss, size and
 * updateContent from the API 28 wrapper but overrides update to also apply zoom and an explicit
 * magnifier position.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.PlatformMagnifierFactory
import android.os.Build
import android.view.View
import android.widget.Magnifier
import androidx.annotation.RequiresApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import kotlin.math.roundToInt

@RequiresApi(api = Build.VERSION_CODES.Q)
internal object PlatformMagnifierFactoryApi29Impl : PlatformMagnifierFactory {
    /**
     * True here because Magnifier.setZoom is used in update.
     */
    override val canUpdateZoom: Boolean = true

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
        // Short-circuits all other arguments, including clipping and initial zoom.
        if (useTextDefault) {
            return PlatformMagnifierImpl(Magnifier(view))
        }
        val sizePx = with(density) { size.toSize() }
        val cornerRadiusPx = with(density) { cornerRadius.toPx() }
        val elevationPx = with(density) { elevation.toPx() }
        val builder = Magnifier.Builder(view)
        if (sizePx.isSpecified) {
            // Pixel sizes are rounded, e.g. 100.dp at density 2.5 gives 250f, and 10.4f rounds to
            // 10.
            builder.setSize(sizePx.width.roundToInt(), sizePx.height.roundToInt())
        }
        // An unspecified Dp is NaN, and NaN times density stays NaN, so this skips the builder
        // call and keeps the default radius.
        if (!cornerRadiusPx.isNaN()) {
            builder.setCornerRadius(cornerRadiusPx)
        }
        if (!elevationPx.isNaN()) {
            builder.setElevation(elevationPx)
        }
        if (!initialZoom.isNaN()) {
            builder.setInitialZoom(initialZoom)
        }
        // Applied unconditionally, unlike the other options.
        builder.setClippingEnabled(clippingEnabled)
        val magnifier = builder.build()
        return PlatformMagnifierImpl(magnifier)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    internal class PlatformMagnifierImpl(magnifier: Magnifier) :
        PlatformMagnifierFactoryApi28Impl.PlatformMagnifierImpl(magnifier) {

        override fun update(sourceCenter: Offset, magnifierCenter: Offset, zoom: Float) {
            // Zoom is set before show so the shown frame uses it; a NaN zoom keeps the current
            // one.
            if (!zoom.isNaN()) magnifier.setZoom(zoom)
            if (magnifierCenter.isSpecified) {
                magnifier.show(
                    sourceCenter.x,
                    sourceCenter.y,
                    magnifierCenter.x,
                    magnifierCenter.y
                )
            } else {
                // Without a magnifier center the platform picks the magnifier's placement from the
                // source center.
                magnifier.show(sourceCenter.x, sourceCenter.y)
            }
        }
    }
}
