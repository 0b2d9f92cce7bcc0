/*
 * Holds eight State values for padding and margin on each side. toString reads their current
 * values and prints each group in start, top, end, bottom order, e.g. padding=[8, 4, 8, 4].
 */
package app.ui.render

import androidx.compose.runtime.State

class PaddingMarginState(
    val paddingStart: State<Int>,
    val paddingTop: State<Int>,
    val paddingEnd: State<Int>,
    val paddingBottom: State<Int>,
    val marginStart: State<Int>,
    val marginTop: State<Int>,
    val marginEnd: State<Int>,
    val marginBottom: State<Int>
) {

    override fun toString(): String {
        return "BffOffsetState(padding=${listOf(
            paddingStart.value,
            paddingTop.value,
            paddingEnd.value,
            paddingBottom.value
        )}, margin=${listOf(marginStart.value, marginTop.value, marginEnd.value, marginBottom.value)})"
    }
}
