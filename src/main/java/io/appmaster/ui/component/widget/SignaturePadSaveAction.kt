/*
 * Saves the signature drawn on a pad as a PNG file through the view model. A callback is handed
 * over that records the file's bytes key on the widget.
 */
package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.signaturepad.views.SignaturePad
import io.appmaster.ui.util.readBytes
import kotlin.jvm.internal.Ref

internal suspend fun SignaturePadSaveAction(
    signaturePadRef: SignaturePad?,
    pad: BffSignaturePad,
    renderData: WidgetRenderData,
    widget: BffWidget
) {
    // Nothing is saved while there is no pad view.
    val signaturePad = signaturePadRef ?: return
    val imageData = signaturePad.getSignatureBitmap()
    // Stripping and then re-adding .png leaves exactly one suffix: "sig.png" and "sig" both become
    // "sig.png". A null name produces "Signature_" followed by the current time in milliseconds.
    val fileName = (pad.name?.removeSuffix(".png") ?: ("Signature_" + System.currentTimeMillis())) + ".png"
    // The name is written back so that later saves reuse it.
    pad.name = fileName
    val localFile = LocalFile(fileName, "image", renderData.widgetKey, availableSource =  "signature_pad")
    renderData.viewModel.onSelectedFiles(localFile, imageData!!.readBytes(), renderData.widgetKey,
        false, null, false, null,
        SignatureFileCallback(widget),
        null
    )
}

private class SignatureFileCallback(
    private val widget: BffWidget
) : Function1<LocalFile, Unit> {

    /**
     * Copies the received file's bytes key into the widget's bytesKey state.
     */
    override fun invoke(file: LocalFile) {
        widget.bytesKey.value = file.bytesKey
    }
}
