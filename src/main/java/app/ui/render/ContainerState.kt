/*
 * Bundles a container's size, background color, border and padding/margin state. toString prints
 * color, size and border but not the offset.
 */
package app.ui.render

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

class ContainerState(
    val size: BffSizeState,
    val backgroundColor: State<Color>,
    val border: BorderState,
    val offset: PaddingMarginState
) {

    override fun toString(): String {
        return "BffContainerState(backgroundColor=${backgroundColor.value}, size=$size, border=$border)"
    }
}
