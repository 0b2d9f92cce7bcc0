/*
 * Reports a scanned barcode to the view model as an on_read event, and also acts as an analytics
 * listener event. Both constructor fields are untyped, and each method casts them to the types it
 * needs. barcodeResult treats them as a ViewfinderView and WidgetRenderData; invoke treats them as
 * an EventTime and DecoderCounters.
 */
package app.ui.render

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.ViewfinderView

class BarcodeReadListener(val viewfinder: Any?, val renderData: Any) :
    BarcodeCallback,
    ListenerSet.Event<AnalyticsListener> {

    override fun barcodeResult(barcodeResult: BarcodeResult) {
        (renderData as WidgetRenderData).apply {
            val finderView = viewfinder as ViewfinderView?
            if (finderView != null && !finderView.isDetected) {
                viewModel.sendActionToSupervisorFromWidget(
                    widget = widgetWrapper,
                    event = "on_read",
                    key = bpsWidgetKey,
                    itemParams = defaultItemParams(barcodeResult.text)
                )
            }
            // The flag is set after every result, so later results from this viewfinder send no
            // event while it stays true.
            finderView?.isDetected = true
        }
    }

    override fun invoke(listener: AnalyticsListener) {
        listener.onAudioDisabled(
            viewfinder as AnalyticsListener.EventTime,
            renderData as DecoderCounters
        )
    }

}
