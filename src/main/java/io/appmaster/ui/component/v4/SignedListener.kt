/*
 * Reacts to signature-pad events for one widget. When a stroke finishes it saves the signature on
 * the IO dispatcher. When signing starts it sends "on_start_signing" to the supervisor. Clearing
 * does nothing here.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.signaturepad.views.SignaturePad
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignedListener(
    private val data: V4RenderData,
    private val pad: SignaturePad,
    private val widget: BffWidget,
) :  SignaturePad.OnSignedListener {
    override fun onSigned() {
        val signaturePad = pad
        val bffWidget = widget
        val renderData = data
        // trycatch wraps only the launch call; errors thrown inside save() happen in the
        // coroutine.
        trycatch { renderData.viewModel.coroutineScope.launch(Dispatchers.IO) {
            SignatureSaveAction(signaturePad, renderData, bffWidget).save()}
        }
    }

    override fun onStartSigning() {
        val renderData = data
        renderData.viewModel.sendActionToSupervisorFromWidget(
            renderData.widgetWrapper,
            "on_start_signing",
            renderData.widgetKey)
    }

    override fun onClear() {
    }
}
