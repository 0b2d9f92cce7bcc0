/*
 * Wraps a float state as a callback that stores each new value into it.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState

internal class SliderValueSetter(private val floatState: MutableState<Float>) : Function1<Float, Unit> {
    override fun invoke(newValue: Float) {
        floatState.value = newValue
    }
}
