/*
 * Blueprint block handlers that read and change a web view widget. Each one finds its widget by
 * the "id" input, falling back to the supervisor item's id and then to an empty key. It runs its
 * work through tryExecuteOnMain and always returns the blueprint's next block. If no widget
 * matches the key, the handler does nothing and the blueprint still advances. The getter copies
 * widget state into output variables, and the updater merges new values into the widget model and
 * pushes them onto the live TouchyWebView. The other two handlers navigate back or post a message
 * into the page.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsUnit
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.TouchyWebView
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import org.json.JSONObject

suspend fun BffBPData.WebViewBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        var pageKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(pageKey)?.let { bffWidget ->
            val webWidget = bffWidget.widget.value as BffWebView
            with(webWidget) {
                // The start URL is read from the widget's value holder, not from the BffWebView
                // model, because the updater writes each new URL there.
                setVarOutValue("start_url", bffWidget.value.value as String?)
                setVarOutValue("javascript", javaScriptEnabled)
                // This is false when the view is not a TouchyWebView, for example before it
                // exists, as well as when there is no history.
                setVarOutValue("can_go_back", (bffWidget.view as? TouchyWebView)?.canGoBack() == true)
                setVarOutValue("margin", json.encodeToJsonElement(margin.toBpsMarginPadding()))
                // height is always reported as -1 points
                setVarOutValue("size", json.encodeToJsonElement(BpsSize(width.size, width.unit.toBpsUnit(), -1, BpsUnit.POINT)))
            }
            GetCommonFileds(this, bffWidget)
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("WebView:")
                bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", result=").encodeToString(webWidget)).toString())
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.WebViewBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        var pageKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(pageKey)?.let { bffWidget ->
            val start_url = getVarInValue("start_url")
            val javascript = getVarInBoolValue("javascript")
            val margin = getVarInJsonValue("margin")
            val size = getVarInJsonValue("size")
            // A missing "size" input decodes to a default BpsSize, so the update always carries a
            // width.
            val bpsSize = size?.let { jsonValue ->
                json.decodeFromJsonElement<BpsSize>(jsonValue)
            } ?: BpsSize()

            // Only the inputs that were given are filled in; javascript, margin and start_url stay
            // null when absent.
            val update = BffWebView(
                _width = bpsSize.toBffWidthSize(),
                _margin = margin?.let { jsonValue ->
                    json.decodeFromJsonElement<BpsMarginPadding>(jsonValue).toList()
                },
                _javaScriptEnabled = javascript,
                _startUrl = start_url,
            )
            UpdateCommonFileds(this, bffWidget)
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("WebView:")
                bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this, builder, ", widget=").encodeToString(update)).toString())
            }
            // The merge runs on a copy, and the result is assigned back, so the holder gets a new
            // object instead of having the current one changed in place.
            val updatedWidget = (bffWidget.widget.value as BffWebView).copy()
            updatedWidget.mergeAll(update)
            bffWidget.widget.value = updatedWidget
            // Changing the model alone does not reach a web view that already exists, so its
            // settings are changed directly.
            javascript?.let {
                (bffWidget.view as? TouchyWebView)?.let { webView ->
                    webView.settings?.javaScriptEnabled = javascript
                }
            }
            // A new URL is stored as the widget value and loaded at once; with no "start_url"
            // input the page is left untouched.
            start_url?.let {
                bffWidget.value.value = start_url
                (bffWidget.view as? TouchyWebView)?.let { webView ->
                    webView.loadUrl(start_url)
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.WebViewGoBack(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        var pageKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(pageKey)?.let { bffWidget ->
            (bffWidget.view as? TouchyWebView)?.let { webView ->
                if (webView.canGoBack()) {
                    webView.goBack()
                }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * A missing "data" input reaches the page as the text "null", because of toString, and the
 * script's result callback is ignored.
 */
suspend fun BffBPData.WebViewPostMessage(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        var pageKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(pageKey)?.let { bffWidget ->
            val data = getVarInValue("data")
            (bffWidget.view as? TouchyWebView)?.let { webView ->
                // the message is passed as a quoted JS string literal
                webView.evaluateJavascript("apmsPostMessageToWebView(${JSONObject.quote(data.toString())});") { }
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
