/*
 * Connects the inflated scanner layout to the fragment, storing its barcode and viewfinder views,
 * then starts decoding inside trycatch.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import android.view.View
import androidx.compose.runtime.MutableState
import io.appmaster.ui.R
import io.appmaster.ui.app.trycatch

class BarcodeViewBinder(
    private val scanningState: MutableState<Boolean>,
    private val fragment: ModBarcodeScannerScreenFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.barcodeView = view.findViewById(R.id.barcode)
        fragment.viewfinderView = view.findViewById(R.id.zxing_viewfinder_view)
        // Runs after both lookups because decoding reads fragment.barcodeView.
        trycatch { StartBarcodeDecoding(scanningState, fragment)() }
    }
}
