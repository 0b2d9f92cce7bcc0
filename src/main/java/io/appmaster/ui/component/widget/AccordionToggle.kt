/*
 * Flips an accordion's expanded state, saving the new value in the view model's accordion map
 * under the widget key before updating the state.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.WidgetRenderData

class AccordionToggle(
    val expanded: MutableState<Boolean>,
    private val renderData: WidgetRenderData
) : () -> Unit {
    override fun invoke() {
        val newState = !expanded.value!!
        renderData.viewModel.accordionHashMap[renderData.widgetKey] = newState
        expanded.value = newState
    }
}
