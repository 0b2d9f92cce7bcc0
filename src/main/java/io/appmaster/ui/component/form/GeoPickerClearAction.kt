package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

/**
 * Clears the picker: resets its text field to empty and stores a copy of the picker
 * with its chosen place values emptied.
 */
internal class GeoPickerClearAction(
    private val renderData: WidgetRenderData,
    private val picker: BffGeoPicker
) : () -> Unit {
    override fun invoke() {
        // Clears the shown text and both stored place fields in one update, so the text never
        // points at a stale place.
        renderData.viewModel.updateFormWidget(
            renderData.widgetKey,
            TextFieldState(""),
            widget = picker.copy(geoPickerPlaceId = "", geoPickerPlaceResult = "")
        )
    }
}
