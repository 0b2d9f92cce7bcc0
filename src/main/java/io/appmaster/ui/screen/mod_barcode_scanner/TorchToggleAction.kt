/*
 * A callable that switches the scanner's torch and remembers its state only through the icon name
 * held in torchState. The bolt icon means on. Example: from bolt-slash, a call turns the torch on
 * and shows bolt; the next call turns it off. If barcodeView is null, the icon still flips while
 * no torch call is made.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import androidx.compose.runtime.MutableState

internal class TorchToggleAction(
    private val torchState: MutableState<String>,
    private val fragment: ModBarcodeScannerScreenFragment
) : () -> Unit {
    override fun invoke() {
        if (torchState.value == ICON_BOLT) {
            fragment.barcodeView?.setTorchOff()
            torchState.value = ICON_BOLT_SLASH

        } else {
            fragment.barcodeView?.setTorchOn()
            torchState.value = ICON_BOLT
        }
    }

    companion object {
        private const val ICON_BOLT = "fa-light fa-bolt"
        private const val ICON_BOLT_SLASH = "fa-light fa-bolt-slash"
    }
}
