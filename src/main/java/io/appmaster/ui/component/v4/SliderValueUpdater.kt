/*
 * Adapts any Number callback to a Float compose state, converting through toFloat().
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState

class SliderValueUpdater(private val floatState: MutableState<Float>) :
    (Number) -> Unit {
    override fun invoke(value: Number) {
        floatState.value = value.toFloat()
    }
}
