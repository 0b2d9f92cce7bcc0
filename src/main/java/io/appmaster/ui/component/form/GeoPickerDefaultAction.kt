package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.component.WidgetRenderData

/**
 * Sends the picker's default action to the view model. Does nothing if the picker
 * yields no default action.
 */
internal class GeoPickerDefaultAction(
    private val picker: BffGeoPicker,
    private val renderData: WidgetRenderData,
    private val widgetKey: String
) : () -> Unit {
    override fun invoke() {
        // Passes both the render data's widget key and this class's own widgetKey, plus the view
        // model's simple class name. A null result sends nothing.
        picker.getDefaultGeoPickerAction(
            renderData.viewModel.json,
            renderData.widgetKey,
            widgetKey,
            renderData.viewModel::class.java.simpleName
        )?.let(renderData.viewModel::sendAction)
    }
}
