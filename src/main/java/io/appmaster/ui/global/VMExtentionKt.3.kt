package io.appmaster.ui.global

import android.util.Log

import androidx.compose.runtime.mutableStateOf

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.getSerializedWidget
import io.appmaster.sdk.base.toV4InitialWidgetData
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Image
import io.appmaster.sdk.entity.v4.widget.V4LottieAnimation
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.core.CoreApplication

import kotlinx.coroutines.launch

// Creates and registers the widget of a V4 wrapper, or refreshes the one already registered for the screen.
fun BffViewModel.subscribeWidgetV4(
    widgetKey: String,
    widgetWrapper: V4WidgetWrapper,
    data: V4RenderData? = null,
    runOnCreateAnyway: Boolean = false,
    listData: ListWidgetRenderData? = null,
): BffWidget? {

    // Stored as realWidgetKey; it is the render data's bpsWidgetKey when given, else widgetKey.
    val _bpsKey = data?.bpsWidgetKey ?: widgetKey
    // List rows carry their own screen key, which overrides the view model's.
    val screenKey = listData?.screenKey ?: this.screenKey
    var resultWidget: BffWidget? = null
    // Registration is keyed by screen and widget key, so only the first call builds the widget and
    // later calls rebind the stored one. With no application instance the widget is built but
    // never stored.
    if (CoreApplication.INSTANCE?.containsWidget(screenKey, widgetKey) != true) {
        subscribeToEventBus(widgetKey)
        trycatch {


            val widgetData = widgetWrapper.getSerializedWidget(allowReturnByType = true)



            if (widgetData != null) {
                val imageUrl = (widgetData as? V4Image)?.url
                // Only images get a bytes key: the URL with symbols removed, else one derived from
                // widgetKey.
                val bytesKey = if (BffTargetType.isV4Image(widgetWrapper.type)) {
                    if (imageUrl != null)
                        imageUrl.removeSymbols() ?: widgetKey.toBytesKey()
                    else widgetKey.toBytesKey()
                } else ""

                if(widgetKey == "UIOjLQ19x4ecKSlzv2d8CQ")
                {
                    Log.d("LOGS2", "subWidgetV4: imageUrl=$imageUrl, type=${widgetWrapper.type}, bytesKey=$bytesKey,  widget=${widgetData}, widgetWrapper=$widgetWrapper")

                }
                val v4StateObj = widgetWrapper.state?.toV4InitialWidgetData(
                    json
                )

                val bffWidget = BffWidget(
                    widgetKey = widgetKey, type = widgetWrapper.type,
                    visible = mutableStateOf(v4StateObj?.visible ?: true),
                    visibility = v4StateObj?.visible ?: true,
                    initialData = mutableStateOf(widgetData),
                    widgetReset = widgetData,
                    loading = mutableStateOf(v4StateObj?.loading ?: false),
                    enabled = mutableStateOf(v4StateObj?.enabled ?: true),
                    bytesKey = mutableStateOf(bytesKey),

                    isLottiePlaying = mutableStateOf(if (widgetData is BffLottieAnimation)
                        (widgetData as BffLottieAnimation).autoPlay
                    else false),

                    listWidgetKey = data?.listWidgetKey,
                    screenKey = screenKey,

                    item = data?.item ?: listData?.item,
                    itemIndex = data?.itemIndex ?: listData?.itemIndex,
                    realWidgetKey = _bpsKey,
                )
                bffWidget.v4Children.addAll(widgetWrapper.view)
                if (widgetWrapper.type == "lottie") {
                        (widgetData as? V4LottieAnimation)?.let{
                            bffWidget.isPlaying.value = it.autoplay
                        }
                     }



                // Images with a non-blank URL are loaded only after the widget is stored.
                CoreApplication.INSTANCE?.let { app ->
                    app.putWidget(screenKey, widgetKey, bffWidget)
                    if (BffTargetType.isV4Image(widgetWrapper.type) && !imageUrl.isNullOrBlank()) {
                        loadImage(imageUrl, widgetKey)
                    }
                }
                resultWidget = bffWidget
            }
        }
    } else {
        trycatch {
            val w = getBffWidget(widgetKey)!!
            val prevBytesKey = w.bytesKey.value



            // A stored widget may be reused for another list item, so these are overwritten on
            // each call and become null when not supplied.
            w.listWidgetKey = data?.listWidgetKey
            w.item = data?.item ?: listData?.item
            w.itemIndex = data?.itemIndex ?: listData?.itemIndex

            if(BffTargetType.isV4Image(widgetWrapper.type)) {
                val urlDownload = (w.widgetReset as? BffImage)?.downloadUrl()
                // Without a stored bytes key the reset data's URL is reloaded; otherwise a
                // download starts only when the newly serialized URL differs.
                if (prevBytesKey.isEmpty()) {
                    if (!urlDownload.isNullOrBlank()) {
                        loadImage(urlDownload, widgetKey)
                    }
                } else {
                    val newV4CreateStaticWidget = widgetWrapper.getSerializedWidget()
                    if (newV4CreateStaticWidget != null) {
                        val newUrl = (newV4CreateStaticWidget as? BffImage)?.downloadUrl()
                        if (!newUrl.isNullOrBlank() && urlDownload != newUrl) {
                            loadImage(newUrl, widgetKey)
                        }
                    }
                }
            }

            resultWidget = w
        }
    }

    resultWidget?.let { w ->

        if ((!w.onCreated) && (runOnCreateAnyway || data != null)) {

            SDK.coroutineScope.launch {
                try {

                    widgetWrapper.action?.walkEventsAsync(json = this@subscribeWidgetV4.json, res = this@subscribeWidgetV4.v4Resources)
                    if(w.type == "lottie") {
                        val autoPlay = (widgetWrapper.getSerializedWidget(allowReturnByType = false) as? V4LottieAnimation)?.autoplay ?: false
                        w.isPlaying.value = autoPlay
                    }
                } catch (t: Throwable) {
                    // A failed create action restores the widget's reset state.
                    w.reset()
                }
            }
            // Set right after launching, so a repeat call made before the actions finish does not
            // start them again.
            w.onCreated = true
        }
    }

    return resultWidget
}
