package io.appmaster.ui.global

import androidx.lifecycle.ViewModel
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.json.JsonElement

// Builds supervisor action parameters from widgets and sends them, either directly or asynchronously.
// A null key falls back to the widget's own key.
abstract class BffViewModel : ViewModel() {

    fun sendActionToSupervisorFromWidget(widget: V4WidgetWrapper, event: String, key: String? = null,
                                         params: JsonElement? = null, itemParams: BffItemParams? = null) {
        // params and itemParams pass through unchanged, so either may stay null.
        val params1 = BffSupervisorParams(elementType = widget.type, event = event, key = key ?: widget.key, fileData = params, fileDataItemParams = itemParams)
        sendActionToSupervisor(params1)
    }

    fun sendActionToSupervisorFromWidgetAsync(widget: V4WidgetWrapper, event: String, key: String? = null,
                                              params: JsonElement? = null, itemParams: BffItemParams? = null) {
        // Builds exactly the same parameters as the direct variant; only the dispatch differs.
        val params1 = BffSupervisorParams(elementType = widget.type, event = event, key = key ?: widget.key, fileData = params, fileDataItemParams = itemParams)
        sendActionToSupervisorAsync(params1)
    }

    /**
     * Matches the V4WidgetWrapper overload below, except the element type is read from elementType
     * instead of type.
     */
    fun sendActionToSupervisorFromWidget(widget: BffWidgetWrapper, event: String, bps: List<String>,
                                                 key: String? = null, record: JsonElement? = null) {
        // A null record still yields a non-null BffItemParams, so fileDataItemParams is always set
        // on this path, while fileData keeps its default.
        val params = BffSupervisorParams(event = event,
                                         key = key ?: widget.key,
                                         fileDataItemParams = BffItemParams(recordKey = record),
                                         itemsUpdateFieldsChain = bps,
                                         elementType = widget.elementType)
        sendActionToSupervisor(params)
    }

    fun sendActionToSupervisorFromWidget(widget: V4WidgetWrapper, event: String, bps: List<String>,
                                         key: String? = null, record: JsonElement? = null) {
        val params = BffSupervisorParams(event = event,
            key = key ?: widget.key,
            fileDataItemParams = BffItemParams(recordKey = record),
            itemsUpdateFieldsChain = bps,
            elementType = widget.type)
        sendActionToSupervisor(params)
    }

}
