package io.appmaster.ui.screen.geopicker

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.BffLatLng
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.ui.app.sendActionToWidget
import io.appmaster.ui.util.toStringLatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement

class LaunchPickerUpdate(
    val fragment: GeoPickerFragment,
    val inputState: MutableState<String>,
    val initialValue: String,
    val locationState: MutableState<BffLatLng>,
) : () -> Unit {

    // Sends the picked location to the input widget and closes the screen, only if the value changed.
    override fun invoke() {
        fragment.viewModel.coroutineScope.launch(Dispatchers.IO) {

            // An unchanged value sends nothing and leaves the screen open.
            if (inputState.value != initialValue) {

                // The update targets queryParams.inputKey; the coordinate string fills both the
                // placeholder and the widget value, while the input text goes into BffGeoPicker's
                // value and its raw address, which the field shows.
                val widget = BffSerializableWidget(
                    key = fragment.queryParams.inputKey,
                    elementType = "ma-geopicker",
                    widget = fragment.viewModel.json.encodeToJsonElement(BffGeoPicker(_placeholder = locationState.value.toStringLatLng(), _value = inputState.value, _rawAddress = inputState.value)),
                    value = locationState.value.toStringLatLng(),
                )

                sendActionToWidget(widget, BffActionType.UPDATE_WIDGET)
                // Exit only after the update is sent.
                fragment.viewModel.exit()
            }
        }
    }
}
