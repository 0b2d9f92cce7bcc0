/*
 * Provides one shared size-change callback that ignores both the old and new size. The private
 * constructor keeps the companion instance the only one.
 */
package io.appmaster.ui.component.widget

import androidx.compose.ui.unit.IntSize

class IntSizeChangeListener private constructor() : Function2<IntSize, IntSize, Unit> {

    override fun invoke(oldSize: IntSize, newSize: IntSize) {
    }

    companion object {
        val instance: Function2<IntSize, IntSize, Unit> = IntSizeChangeListener()
    }
}
