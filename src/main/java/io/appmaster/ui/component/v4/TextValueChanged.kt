package io.appmaster.ui.component.v4

import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.v4.widget.V4Timespan
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

/**
 * Text change of one timespan cell. Non-digits are stripped, so "1a2" becomes "12"; the result is
 * written into values at the cell's index before the whole list goes to the view model, and the
 * change is passed on after the debounce (the render data's, else the widget's).
 */
class TextValueChanged(
    private val values: SnapshotStateList<String>,
    private val index: Int,
    private val model: V4Timespan,
    private val data: V4RenderData
) : (String) -> Unit {
    override fun invoke(text: String) {
        values[index] = text.replace("[^0-9]".toRegex(), "")
        data.viewModel.updateFormWidget(data.widgetKey, TextFieldState(values = values))
        data.viewModel.onDebounceTextChanged(
            data.debounce ?: model.debounce,
            data.widgetWrapper,
            data.widgetKey
        )
    }
}
