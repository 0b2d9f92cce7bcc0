/*
 * Tears down one screen's widgets: each gets an on_destroy event sent to the supervisor,
 * SendOnDestroyAction run inside trycatch, and its signature pad view detached, before the
 * screen's widget map is emptied.
 */
package io.appmaster.ui.core

import android.view.ViewGroup
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.trycatch

class DestroyWidgets(val model: CoreAppViewModel, val screenKey: String) : () -> Unit {
    override fun invoke() {
        model.screenWidgets[screenKey]?.forEach { widget ->
            model.sendActionToSupervisorAsync(
                BffSupervisorParams(
                    _elementType = widget.value.elementType,
                    _event = "on_destroy",
                    _bps = widget.value.bps,
                    _senderId = widget.value.bpsWidgetKey,
                    _item = BffItemParams(key = widget.value.key)
                )
            )
            trycatch(content = SendOnDestroyAction(widget, model))
            val signaturePad = widget.value.signaturePad.value
            // The pad is removed from its parent ViewGroup and its holder set to null so no view
            // stays attached once the screen is gone.
            if (signaturePad != null) {
                (signaturePad.parent as? ViewGroup)?.removeView(
                    signaturePad
                )
                widget.value.signaturePad.value = null
            }
        }
        model.screenWidgets[screenKey]?.clear()
    }
}
