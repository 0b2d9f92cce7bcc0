package io.appmaster.demo.ui.screen.auth

import androidx.compose.runtime.MutableState

/**
 * Stops the scanner and shows the code as detected.
 */
internal fun onQrDetected(
    fragment: DemoQRScannerFragment,
    scanActive: MutableState<Boolean>,
    scanDone: MutableState<Boolean>,
) {
    fragment.barcodeView?.pause()
    fragment.viewfinderView?.isDetected = true
    fragment.viewfinderView?.isError = false
    // Clearing scanActive lets QrViewBinder start continuous decoding again on its next run.
    scanActive.value = false
    scanDone.value = true
}
