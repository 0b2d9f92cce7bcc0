/*
 * Builds the location picker's default geo action from the view model's json, the widget key, the
 * picker key and the view model's class simple name. It sends that action through the view model.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.v4.widget.V4LocationPicker
import io.appmaster.ui.component.widget.V4RenderData

class LocationPickerDefaultAction(
    private val locationPicker: V4LocationPicker,
    private val renderData: V4RenderData,
    private val pickerKey: String
) : () -> Unit {
    override fun invoke() {
        // When the picker returns null, nothing is sent and the call does nothing.
        locationPicker
            .getDefaultGeoPickerAction(
                renderData.viewModel.json,
                renderData.widgetKey,
                pickerKey,
                renderData.viewModel.javaClass.simpleName
            )?.let(renderData.viewModel::sendAction)
    }
}
