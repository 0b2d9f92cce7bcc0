package io.appmaster.ui.core

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams

/**
 * Callable with no arguments, so it can be passed wherever a () -> Unit cleanup is expected. A
 * screen key with no entry does nothing.
 */
class DestroyFormWidgets(val model: CoreAppViewModel, private val screenKey: String) : () -> Unit {
    override fun invoke() {
        model.screenFormWidgets[screenKey]?.forEach { widget ->
            model.sendActionToSupervisorAsync(
                BffSupervisorParams(
                    elementType = widget.value.elementType,
                    action = "on_destroy",
                    params = widget.value.bps,
                    bps_widget_key = widget.value.bpsWidgetKey,
                    item_params = BffItemParams(item_key = widget.value.key)
                )
            )
        }
        // The map is cleared only after the loop, so each form widget is sent on_destroy once and
        // the loop never sees the map change.
        model.screenFormWidgets[screenKey]?.clear()
    }
}
