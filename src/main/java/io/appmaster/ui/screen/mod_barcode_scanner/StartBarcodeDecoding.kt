/*
 * Starts the ZXing continuous decoder on the fragment's barcode view. It clears the status text
 * and sets a decoder for a fixed list of formats. Scan results go to an ObjectCallbackWrapper
 * built around the fragment.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import androidx.compose.runtime.MutableState
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import app.wrappers.ObjectCallbackWrapper

class StartBarcodeDecoding(
    private val isScanningState: MutableState<Boolean>,
    private val fragment: ModBarcodeScannerScreenFragment
) : Function0<Unit> {

    override fun invoke() {
        // Blanks the status line, and the safe call skips this when no barcode view has been bound
        // yet.
        fragment.barcodeView?.setStatusText("")
        // Sixteen formats accepted by the decoder.
        val lst: MutableList<BarcodeFormat> =
            mutableListOf(
                BarcodeFormat.AZTEC,
                BarcodeFormat.CODABAR,
                BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128,
                BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_8,
                BarcodeFormat.EAN_13,
                BarcodeFormat.ITF,
                BarcodeFormat.PDF_417,
                BarcodeFormat.QR_CODE,
                BarcodeFormat.RSS_14,
                BarcodeFormat.RSS_EXPANDED,
                BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E,
                BarcodeFormat.UPC_EAN_EXTENSION
            )
        // Replaced on every call, even when decoding is already running.
        fragment.barcodeView?.setDecoderFactory(DefaultDecoderFactory(lst))
        // Continuous decoding is started only once per scanning state
        if (!isScanningState.value) {
            // Set before decoding starts, so the flag turns true even when barcodeView is null and
            // nothing is started.
            isScanningState.value = true
            fragment.barcodeView?.decodeContinuous(ObjectCallbackWrapper(fragment))
            fragment.barcodeView?.resume()
        }
    }
}
