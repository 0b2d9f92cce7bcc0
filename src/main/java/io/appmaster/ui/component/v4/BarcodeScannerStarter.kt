/*
 * Turns a barcode reader's enabled 1D and 2D formats into a ZXing format list and starts
 * continuous decoding on a shared DecoratedBarcodeView. The object is a no-argument function, so
 * it can be passed wherever a plain callback is expected. The view lives in an ObjectRef that may
 * still be null, and every view call goes through a safe call. A MutableState flag shared with the
 * caller ensures the decode callback is registered and the camera resumed only on the first run;
 * later runs only replace the format set.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import app.render.lambda.BarcodeScanCallback
import io.appmaster.sdk.entity.v4.widget.V4Barcode2DProperties
import io.appmaster.sdk.entity.v4.widget.V4BarcodeProperties
import io.appmaster.sdk.entity.v4.widget.V4BarcodeReader
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.ViewfinderView

import kotlin.jvm.internal.Ref

class BarcodeScannerStarter(
    private val scannerRef: Ref.ObjectRef<DecoratedBarcodeView?>,
    private val reader: V4BarcodeReader,
    private val startedState: MutableState<Boolean>,
    private val viewfinder: ViewfinderView,
    private val data: V4RenderData
) :
    () -> Unit {
    override fun invoke() {
        // Clears any status message left on the view before scanning is (re)configured.
        scannerRef.element?.setStatusText("")
        // Formats are appended in a fixed order, 1D first and then 2D. For example, properties
        // {EAN_13} and tdProperties {QR_CODE} yield [EAN_13, QR_CODE]; formats not enabled are
        // never added.
        val formatList: MutableList<BarcodeFormat> = ArrayList()
        if (reader.properties.contains(V4BarcodeProperties.EAN_8)) {
            formatList.add(BarcodeFormat.EAN_8)
        }
        if (reader.properties.contains(V4BarcodeProperties.EAN_13)) {
            formatList.add(BarcodeFormat.EAN_13)
        }
        if (reader.properties.contains(V4BarcodeProperties.CODABAR)) {
            formatList.add(BarcodeFormat.CODABAR)
        }
        if (reader.properties.contains(V4BarcodeProperties.CODE_39)) {
            formatList.add(BarcodeFormat.CODE_39)
        }
        if (reader.properties.contains(V4BarcodeProperties.CODE_93)) {
            formatList.add(BarcodeFormat.CODE_93)
        }
        if (reader.properties.contains(V4BarcodeProperties.CODE_128)) {
            formatList.add(BarcodeFormat.CODE_128)
        }
        if (reader.properties.contains(V4BarcodeProperties.UPC_A)) {
            formatList.add(BarcodeFormat.UPC_A)
        }
        if (reader.properties.contains(V4BarcodeProperties.UPC_E)) {
            formatList.add(BarcodeFormat.UPC_E)
        }
        // From here on the formats come from the 2D set tdProperties, not from properties.
        if (reader.tdProperties.contains(V4Barcode2DProperties.AZTEC)) {
            formatList.add(BarcodeFormat.AZTEC)
        }
        if (reader.tdProperties.contains(V4Barcode2DProperties.DATA_MATRIX)) {
            formatList.add(BarcodeFormat.DATA_MATRIX)
        }
        if (reader.tdProperties.contains(V4Barcode2DProperties.PDF417)) {
            formatList.add(BarcodeFormat.PDF_417)
        }
        if (reader.tdProperties.contains(V4Barcode2DProperties.QR_CODE)) {
            formatList.add(BarcodeFormat.QR_CODE)
        }
        if (reader.tdProperties.contains(V4Barcode2DProperties.RSS_14)) {
            formatList.add(BarcodeFormat.RSS_14)
        }
        if (reader.tdProperties.contains(V4Barcode2DProperties.RSS_EXPANDED)) {
            formatList.add(BarcodeFormat.RSS_EXPANDED)
        }
        if (reader.tdProperties.contains(V4Barcode2DProperties.MAXICODE)) {
            formatList.add(BarcodeFormat.MAXICODE)
        }
        // The decoder factory is replaced on every call, even when scanning is already running, so
        // a changed reader configuration takes effect without restarting.
        scannerRef.element?.setDecoderFactory(DefaultDecoderFactory(formatList))
        // The flag prevents a second decodeContinuous registration and resume on repeated calls.
        if (!startedState.value) {
            startedState.value = true
            scannerRef.element?.decodeContinuous(
                BarcodeScanCallback(
                    viewfinder,
                    data,
                    reader
                )
            )
            scannerRef.element?.resume()
        }
    }
}
