/*
 * Gives a PointerInputScope extension that asks the selection manager to detect taps without
 * consuming them and calls onTap, ignoring the offset.
 */
package io.appmaster.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class SelectionTapDetector(private val selectionManager: SelectionManager, private val onTap: () -> Unit) {

    suspend fun PointerInputScope.detectTap() {
        selectionManager.detectNonConsumingTap(this, object : (Offset) -> Unit {
            override fun invoke(p1: Offset) {
                onTap()
            }
        })
    }
}
