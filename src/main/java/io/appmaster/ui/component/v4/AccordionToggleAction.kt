package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.widget.V4RenderData

/**
 * Click lambda that toggles the expanded flag of an accordion widget and stores the new value
 * in the view model's accordion map under the widget key.
 */
internal class AccordionToggleAction(
    private val expandedState: MutableState<Boolean?>,
    private val data: V4RenderData
) : () -> Unit {

    override fun invoke() {
        val isExpanded = expandedState.value!!
        // The flag is read once, so the map entry and the state get the same negated value.
        data.viewModel.accordionHashMap[data.widgetKey] = !isExpanded
        expandedState.value = !isExpanded
    }
}
