/*
 * Tears down one screen's form widgets: for each entry stored under the screen key it sends an
 * asynchronous on_destroy event to the supervisor, then empties that screen's map.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams

class DestroyFormWidgets(val model: CoreAppViewModel, private val screenKey: String) : () -> Unit {
    override fun invoke() {
        model.screenFormWidgets[screenKey]?.forEach { widget ->
            model.sendActionToSupervisorAsync(
                BffSupervisorParams(
                    _elementType = widget.value.elementType,
                    _event = "on_destroy",
                    _bps = widget.value.bps,
                    _senderId = widget.value.bpsWidgetKey,
                    _item = BffItemParams(key = widget.value.key)
                )
            )
        }
        // Clearing after the loop means a second call finds nothing and sends no repeated
        // on_destroy events.
        model.screenFormWidgets[screenKey]?.clear()
    }
}
