/*
 * Binds the barcode views from the AndroidView layout to the fragment and starts continuous QR
 * decoding when no scan is active. Decoded results go to QRScannerCallback together with
 * scanResult and scanDone.
 */
package io.appmaster.demo.ui.screen.auth

import android.view.View
import androidx.compose.runtime.MutableState
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import demo.auth.ui.QRScannerCallback
import io.appmaster.demo.R
import io.appmaster.ui.app.trycatch

/**
 * Connect QR decoder and view.
 */
internal class QrViewBinder(
    private val fragment: DemoQRScannerFragment,
    private val scanActive: MutableState<Boolean>,
    private val scanResult: MutableState<Boolean>,
    private val scanDone: MutableState<Boolean>,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The view references are reassigned on every call, so the fragment holds the views of the
        // layout passed to the latest update.
        fragment.barcodeView = view.findViewById(R.id.barcode)
        fragment.viewfinderView = view.findViewById(R.id.zxing_viewfinder_view)

        trycatch {
            fragment.barcodeView?.setStatusText("")
            fragment.barcodeView?.decoderFactory = DefaultDecoderFactory(
                arrayListOf(BarcodeFormat.QR_CODE)
            )

            // Setting scanActive before decoding starts keeps later update passes from registering
            // a second callback. onQrDetected sets it back to false after a detection.
            if (!scanActive.value) {
                scanActive.value = true
                fragment.barcodeView?.decodeContinuous(
                    QRScannerCallback(fragment, scanResult, scanDone)
                )
                fragment.barcodeView?.resume()
            }
        }
    }
}
