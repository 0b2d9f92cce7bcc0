/*
 * Handles each scanned barcode by first decoding its text as a JSON magic link, falling back to
 * the raw text as a login link when decoding throws; an accepted link triggers onQrDetected, then
 * viewModel.loginByQR.
 */
package demo.auth.ui

import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import io.appmaster.demo.ui.screen.auth.DemoQRScannerFragment
import io.appmaster.demo.ui.screen.auth.onQrDetected

/** Handles a scanned code: a JSON magic link, or else a plain login link. */
internal class QRScannerCallback(
    private val scannerFragment: DemoQRScannerFragment,
    private val invalidQrState: MutableState<Boolean>,
    private val progressState: MutableState<Boolean>
) : BarcodeCallback {

    override fun barcodeResult(result: BarcodeResult) {
        try {
            val json = scannerFragment.json
            val magicLink = json.decodeFromString<DemoQRScannerFragment.DemoMagicLink>(result.text)
            // isValid is checked before the !! on authAddr; a decoded link that fails either check
            // is ignored, leaving the error state untouched.
            if (magicLink.isValid() && scannerFragment.isValidLink(magicLink.authAddr!!)) {
                onQrDetected(scannerFragment, invalidQrState, progressState)
                scannerFragment.viewModel.loginByQR(magicLink.authAddr)
            }
        } catch (e: Exception) {
            if (scannerFragment.isValidLink(result.text)) {
                onQrDetected(scannerFragment, invalidQrState, progressState)
                scannerFragment.viewModel.loginByQR(result.text)
            } else {
                // Only reached when decoding threw and the raw text is not a valid link.
                scannerFragment.viewfinderView?.isError = true
                invalidQrState.value = true
            }
        }
    }
}
