/*
 * Holds observable border width, color and four corner radii. toString reads each State's current
 * value and lists the radii as topStart, topEnd, bottomStart, bottomEnd.
 */
package app.ui.render

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

class BorderState(
    val width: State<Int>,
    val color: State<Color>,
    val topStart: State<Int>,
    val topEnd: State<Int>,
    val bottomStart: State<Int>,
    val bottomEnd: State<Int>
) {

    override fun toString(): String {
        return "BffBorderState(width=${width.value}, color=${color.value},  radius=${listOf(
            topStart.value,
            topEnd.value,
            bottomStart.value,
            bottomEnd.value
        )})"
    }
}
