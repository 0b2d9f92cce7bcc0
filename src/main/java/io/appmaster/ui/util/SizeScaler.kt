/*
 * Keeps a size state equal to each reported size times scale; for example, scale 0.5 turns 200×80
 * into 100×40.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size

private class SizeScaler(
    private val scale: Float,
    private val sizeState: MutableState<Size>
) : (Size) -> Unit {
    override fun invoke(size: Size) {
        val width = size.width * scale
        val height = size.height * scale

        // Writing only on a change spares readers of sizeState a notification when the scaled size
        // is unchanged.
        if (sizeState.value.width != width || sizeState.value.height != height) {
            sizeState.value = Size(width, height)
        }
    }
}
