/*
 * Size-change callback that stores each reported IntSize in the given state, so composables
 * reading that state recompose with the new size.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class IntSizeUpdater(
    private val sizeState: MutableState<IntSize>,
) : (IntSize) -> Unit {
    override fun invoke(newSize: IntSize) {
        sizeState.value = newSize
    }
}
