/*
 * Turns the popover layer's pixel height into a card-area height in dp: half the height in dp
 * minus 32 dp times the size scale. For example, 2000 px at density 2.5 and scale 1 gives 400 - 32
 * = 368.
 */
package io.appmaster.ui.screen.mapbox

import android.util.DisplayMetrics
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class PinSizeChangeAction(private val state: MutableState<Float>, private val metrics: DisplayMetrics, private val scale: Float) : (IntSize) -> Unit {
    override fun invoke(it: IntSize) {
        state.value = it.height.div(metrics.density.times(2)).minus(32 * scale)
    }
}
