/*
 * Hosts an Android WebView inside a Compose box. WebViewFactory builds the view, and
 * WebViewInvalidator is passed as the update callback.
 */
package io.appmaster.ui.component.v4

import android.view.ViewGroup
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.entity.v4.widget.V4WebView
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData

class WebViewBoxContent(private val webView: V4WebView, private val widget: BffWidget, private val renderData: V4RenderData) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // In each direction, a fixed constraint (min equals max) makes the view match its parent.
        // A bounded range or an unbounded constraint makes it wrap its content instead.
        AndroidView(
            factory = WebViewFactory(
                if (constraints.hasFixedWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (constraints.hasFixedHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                webView, widget, renderData
            ),
            update = WebViewInvalidator(widget)
        )
    }
}
