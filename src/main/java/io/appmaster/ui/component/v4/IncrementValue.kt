package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.trigger.BffTargetType.isV4InputInteger
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

/**
 * Steps an input's numeric value by [amount], as RenderInput's steppers do. The state's value is
 * stepped; while it is blank, [mask] (the text the handler was built with) is. Integer inputs use
 * Int arithmetic and all others Double; an unparsable value counts as 0. The result goes to the
 * state and, through the view model, to the form value.
 */
fun incrementValue(mask: String?, data: V4RenderData, state: MutableState<String>, amount: Int) {
    val current = state.value.ifBlank { mask }
    val newValue = if (data.widgetWrapper.type.isV4InputInteger()) {
        ((current?.toIntOrNull() ?: 0) + amount).toString()
    } else {
        ((current?.toDoubleOrNull() ?: 0.0) + amount).toString()
    }
    state.value = newValue
    data.viewModel.updateFormWidget(data.widgetKey, TextFieldState(newValue))
}
