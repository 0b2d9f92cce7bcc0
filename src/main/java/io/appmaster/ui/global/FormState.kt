package io.appmaster.ui.global

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.form.BffFormWidget
import kotlinx.serialization.Serializable

/** A form widget's input as BffViewModel.getFormState collects it: Ready with its value, or Invalid. */
sealed class FormState {
    object Invalid : FormState()
    data class Ready(val value: Any?) : FormState()
}

/** One widget's value in a collected form; encodes as the bare value, so keys line up with a request's properties. */
@Serializable
@JvmInline
value class WidgetInputValue(val value: String?)

class FormWidgetState(val state: State<FormState>)

/** Ready with the widget's current value while it shows no validation message. */
val BffFormWidget.formState: FormWidgetState
    get() = FormWidgetState(
        mutableStateOf(
            if (validateMessage.value.isEmpty()) FormState.Ready(WidgetInputValue(value.value)) else FormState.Invalid
        )
    )
