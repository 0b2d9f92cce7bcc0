/*
 * Stores a measured pixel size into formSize after converting each side to density-independent
 * units by dividing by density and rounding. For example, width 1080 at density 2.75 gives 392.7,
 * stored as 393. A side of 0 stays 0.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

internal class SizeScaler(
    private val formSize: MutableState<IntSize>,
    private val density: Float
) : (IntSize) -> Unit {
    override fun invoke(intSize: IntSize) {
        formSize.value = IntSize(
            if (intSize.width == 0) {
                0
            } else {
                (intSize.width / density).roundToInt()
            },
            if (intSize.height == 0) {
                0
            } else {
                (intSize.height / density).roundToInt()
            }
        )
    }
}
