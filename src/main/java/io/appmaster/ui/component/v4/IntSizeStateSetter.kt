/*
 * Writes each reported IntSize into the held MutableState, so readers of that state recompose with
 * the new size.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class IntSizeStateSetter(
    private val sizeState: MutableState<IntSize>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        this.sizeState.value = size
    }
}
