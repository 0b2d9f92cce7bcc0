/*
 * Switches the scanner torch and its icon, treating the icon string as the torch state.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.runtime.MutableState

class TorchToggleAction(
    private val torchIcon: MutableState<String>,
    private val scannerFragment: DemoQRScannerFragment,
) : () -> Unit {
    override fun invoke() {
        if (torchIcon.value == "fa-light fa-bolt") {
            scannerFragment.barcodeView?.setTorchOff()
            torchIcon.value = "fa-light fa-bolt-slash"
        } else {
            // Any other icon string, including the initial slashed one, turns the torch on. With a
            // null barcodeView only the icon changes.
            scannerFragment.barcodeView?.setTorchOn()
            torchIcon.value = "fa-light fa-bolt"
        }
    }
}
