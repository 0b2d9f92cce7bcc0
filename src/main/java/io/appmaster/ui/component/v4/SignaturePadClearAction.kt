/*
 * Clears the widget's signature pad when its value is a SignaturePad, then sends "on_clear" to the
 * supervisor with the widget wrapper and key.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.signaturepad.views.SignaturePad

class SignaturePadClearAction(
    private val widget: BffWidget,
    private val data: V4RenderData
) : () -> Unit {
    override operator fun invoke() {
        val pad = widget.signaturePad.value as? SignaturePad
        // The action is sent even when the pad is absent or of another type.
        pad?.clear()
        data.viewModel.sendActionToSupervisorFromWidget(
            data.widgetWrapper,
            "on_clear",
            data.widgetKey
        )
    }
}
