package io.appmaster.ui.component

import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

@Immutable
data class BffFillImageAlignment(
    val horizontalBias: Float,
    val verticalBias: Float
) : Alignment {

    // Biases are percentages of the free space; the horizontal one is mirrored for RTL layouts.
    override fun align(size: IntSize, space: IntSize, layoutDirection: LayoutDirection): IntOffset {
        // Negative when the content is larger than the space, so the offset then moves it up or
        // left.
        val availableWidth = space.width - size.width
        val availableHeight = space.height - size.height
        val direction = if (layoutDirection == LayoutDirection.Ltr) horizontalBias else 100f - horizontalBias
        // With space width 300, content width 100 and bias 25, x is 50 in LTR and 150 in RTL.
        return IntOffset(
            (availableWidth * direction / 100f).roundToInt(),
            (availableHeight * verticalBias / 100f).roundToInt()
        )
    }
}
