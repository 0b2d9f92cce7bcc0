/*
 * Reacts to focus changes on a geo picker field. On gaining focus it asks the picker for its
 * default action, built from the view model's JSON, the widget key, the field key and the view
 * model's class name, and sends that action only if one exists.
 */
package io.appmaster.ui.component.form

import androidx.compose.ui.focus.FocusState
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.component.WidgetRenderData

internal class GeoPickerFocusHandler(
    private val geoPicker: BffGeoPicker,
    private val widgetData: WidgetRenderData,
    private val fieldKey: String
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) {
            val defaultGeoPickerAction =
                geoPicker.getDefaultGeoPickerAction(
                    widgetData.viewModel.json, widgetData.widgetKey, fieldKey,
                    widgetData.viewModel::class.java.simpleName
                )
            if (defaultGeoPickerAction != null) {
                widgetData.viewModel.sendAction(defaultGeoPickerAction)
            }
        }
    }
}
