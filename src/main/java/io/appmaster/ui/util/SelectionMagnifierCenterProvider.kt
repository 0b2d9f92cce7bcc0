/*
 * Supplies the magnifier center for a text field selection. Each call recomputes it from the
 * selection manager and the size currently held in the state, so later size changes are picked up
 * without building a new provider. No result is cached between calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.calculateSelectionMagnifierCenterAndroid
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

internal class SelectionMagnifierCenterProvider(
    private val selectionManager: TextFieldSelectionManager,
    private val sizeState: MutableState<IntSize>,
) : () -> Offset {
    override fun invoke(): Offset {
        return calculateSelectionMagnifierCenterAndroid(
            selectionManager,
            sizeState.value
        )
    }
}
