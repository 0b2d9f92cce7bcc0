/*
 * Writes the range from each callback into the shared mutable state, so the composition sees the
 * new range.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import kotlin.ranges.ClosedFloatingPointRange

class RangeStateUpdater(
    private val rangeState: MutableState<ClosedFloatingPointRange<Float>>,
) : (ClosedFloatingPointRange<Float>) -> Unit {

    override fun invoke(range: ClosedFloatingPointRange<Float>) {
        rangeState.value = range
    }
}
