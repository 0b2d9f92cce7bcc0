/*
 * Size callback that stores the measured size divided by scale and rounded into state, keeping
 * zero sides zero; for example, 300x0 at scale 1.5 stores 200x0.
 */
package io.appmaster.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

class IntSizeScaleLambda(
    private val state: MutableState<IntSize>,
    private val scale: Float
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        state.value = IntSize(
            if (size.width == 0) 0 else (size.width / scale).roundToInt(),
            if (size.height == 0) 0 else (size.height / scale).roundToInt()
        )
    }
}
