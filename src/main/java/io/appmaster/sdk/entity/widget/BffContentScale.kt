/*
 * Holds content scale names as string constants and maps a name to BpsContentScale through a
 * String extension; only four of the ten names have a matching value.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsContentScale

object BffContentScale {
    const val CROP = "crop"

    const val FIT = "fit"

    const val NONE = "none"

    const val SCALE_DOWN = "scale_down"

    const val FILL = "fill"

    const val CONTAIN = "contain"

    const val FILL_HEIGHT = "fill_height"

    const val FILL_WIDTH = "fill_width"

    const val FILL_BOUNDS = "fill_bounds"

    const val INSIDE = "inside"

    /**
     * Maps a content scale name to [BpsContentScale]; unsupported names map to [BpsContentScale.NO].
     */
    fun String.toBpsContentScale() = when(this) {
        INSIDE -> BpsContentScale.INSIDE
        FIT -> BpsContentScale.FIT
        CROP -> BpsContentScale.CROP
        // The FILL name maps to FILL_BOUNDS, while the FILL_BOUNDS name itself falls through to
        // NO.
        FILL -> BpsContentScale.FILL_BOUNDS
        else -> BpsContentScale.NO
    }
}
