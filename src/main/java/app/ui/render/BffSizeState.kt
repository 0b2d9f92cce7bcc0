/*
 * Holds width and height as Compose State values; toString reads their current values.
 */
package app.ui.render

import androidx.compose.runtime.State

class BffSizeState(val width: State<Int>, val height: State<Int>) {
    override fun toString(): String {
        return "BffSizeState(width=${width.value}, height=${height.value}})"
    }
}
