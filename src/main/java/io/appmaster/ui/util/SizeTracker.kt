package io.appmaster.ui.util

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size

class SizeTracker(
    private val size: MutableState<Size>,
    private val scale: Float,
) : (Size) -> Unit {
    // Stores the scaled size, writing the state only when it actually changes
    override fun invoke(measuredSize: Size) {
        // With scale 2, a measured 100x40 becomes 200x80 before the comparison.
        val width = measuredSize.width * scale
        val height = measuredSize.height * scale
        if (size.value.width != width || size.value.height != height)
            size.value = Size(width, height)
    }
}
