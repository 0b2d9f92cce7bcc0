/*
 * Saves the drawn signature as a PNG file through the view model, then records the stored file's
 * key on the widget and notifies the supervisor.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.signaturepad.views.SignaturePad
import io.appmaster.ui.util.readBytes

class SignatureSaveAction(
    private val pad: SignaturePad,
    private val data: V4RenderData,
    private val widget: BffWidget
) {

    /**
     * Precondition: the pad must hold a signature bitmap; the !! below throws if signatureBitmap
     * is null.
     */
    suspend fun save() {
        val bitmap = pad.signatureBitmap
        // The millisecond timestamp gives each save a distinct name, such as
        // Signature_1700000000000.png.
        val fileName = "Signature_${System.currentTimeMillis()}.png"

        with(data) {
            // compressImage = false passes the bitmap bytes on as they are. The callback runs with
            // the resulting LocalFile.
            viewModel.onSelectedFiles(
                localFile = LocalFile(
                    _name = fileName,
                    _type = "image",
                    _key = widgetKey,
                    _availableSource = "signature_pad"
                ),
                bytes = bitmap!!.readBytes(),
                widgetKey = widgetKey,
                compressImage = false,
                callback = SignatureSaveCallback(widget, data)
            )
        }
    }

    /**
     * Runs after the file is stored. It copies the file's bytesKey into the widget's state first,
     * then sends the "on_signed" action for this widget key.
     */
    class SignatureSaveCallback(private val widget: BffWidget, private val data: V4RenderData) :
        (LocalFile) -> Unit {
        override fun invoke(file: LocalFile) {
            widget.bytesKey.value = file.bytesKey
            data.viewModel.sendActionToSupervisorFromWidget(
                data.widgetWrapper,
                "on_signed",
                data.widgetKey
            )
        }

    }

}
