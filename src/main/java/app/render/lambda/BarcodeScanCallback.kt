package app.render.lambda

import android.os.Bundle
import androidx.media3.session.IMediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.f_2
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import io.appmaster.sdk.entity.v4.widget.V4BarcodeReader
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.ViewfinderView

// Serves both as the barcode reader callback (viewfinder, render data, reader)
// and as a media session custom-command task (controller, command, arguments).
class BarcodeScanCallback(
    private val viewfinder: Any?,
    private val renderData: Any?,
    private val barcodeReader: Any?
) : BarcodeCallback, f_2.c_2 {
    /**
     * In this role the three constructor values are cast to session types, and a value of another
     * type throws ClassCastException. Only the third may be null.
     */
    override fun a(session: IMediaSession, sequenceNumber: Int) {
        session.onCustomCommand(
            (viewfinder as f_2).c,
            sequenceNumber,
            (renderData as SessionCommand).toBundle(),
            // the session binder takes no null arguments: a missing one goes as an empty bundle
            barcodeReader as Bundle? ?: Bundle.EMPTY
        )
    }

    /**
     * on_read is sent only while a viewfinder exists and has not yet been flagged as detected.
     */
    override fun barcodeResult(result: BarcodeResult?) {
        val data = renderData as V4RenderData
        val reader = barcodeReader as V4BarcodeReader
        val finder = viewfinder as ViewfinderView?
        if (finder != null && !finder.isDetected) {
            val params = data.defaultItemParams(result!!.text)

            data.viewModel.sendActionToSupervisorFromWidget(
                data.widgetWrapper,
                "on_read",
                data.bpsWidgetKey,
                null,
                params
            )
        }
        // With stopOnRead, the flag is set after the first send, so later results send nothing.
        // Without it, every scan is reported.
        if (reader.stopOnRead && finder != null) {
            finder.isDetected = true
        }
    }
}
