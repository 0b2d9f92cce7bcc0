/*
 * Supplies the selection magnifier's center on demand: each call recomputes it from the selection
 * manager and the size currently held in currentSize, so size changes are seen without rebuilding
 * the callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.calculateSelectionMagnifierCenterAndroid
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

internal class MagnifierCenterLambda(val selectionManager: SelectionManager, val currentSize: MutableState<IntSize>) : Function0<Offset> {
    override fun invoke(): Offset {
        return calculateSelectionMagnifierCenterAndroid(this.selectionManager, currentSize.value)
    }
}
