/*
 * One wrapper serves four callbacks from a single target: it makes corner sizes relative to a
 * RectF, handles barcode scans for ModBarcodeScannerScreenFragment, and sends AudioAttributes to
 * player listeners. The target's type must fit the callback in use, or its cast throws
 * ClassCastException.
 */
package app.wrappers

import android.graphics.RectF

import androidx.media3.common.AudioAttributes
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet

import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

import io.appmaster.ui.screen.mod_barcode_scanner.ModBarcodeScannerScreenFragment


class ObjectCallbackWrapper(@JvmField val target: Any) :
    ShapeAppearanceModel.CornerSizeUnaryOperator, ListenerSet.Event<Any>, BarcodeCallback {
    override fun apply(input: CornerSize): CornerSize {
        val offset = this.target as RectF
        // The RectF target supplies the bounds that createFromCornerSize uses to turn the input
        // corner size into a relative one.
        return RelativeCornerSize.createFromCornerSize(offset, input)
    }

    override fun barcodeResult(result: BarcodeResult) {
        val fragment = this.target as ModBarcodeScannerScreenFragment
        val viewModel = fragment.viewModel
        val text = result.text
        // The scanned text reaches the view model first; marking the viewfinder as detected and
        // pausing the scanner each happen only when that view is non-null, so a scan that arrives
        // after the views are gone is still recorded.
        viewModel.onBarcodeScannerResult(text)

        val viewfinderView = fragment.viewfinderView
        if (viewfinderView != null) {
            viewfinderView.isDetected = true
        }

        val barcodeView = fragment.barcodeView
        if (barcodeView != null) {
            barcodeView.pause()
        }
    }

    override fun invoke(input: Any) {
        val listener = input as Player.Listener
        listener.onAudioAttributesChanged(this.target as AudioAttributes)
    }

    override fun possibleResultPoints(points: MutableList<ResultPoint>) {
        // Possible result points get nothing beyond the interface's default handling.
        super.possibleResultPoints(points)
    }
}
