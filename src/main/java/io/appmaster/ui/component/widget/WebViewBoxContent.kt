/*
 * Places a web view widget in a Compose box, letting the Android view fill each dimension the
 * incoming constraints fix and wrap content in any dimension they leave open.
 */
package io.appmaster.ui.component.widget

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData

internal class WebViewBoxContent(
    val webView: BffWebView,
    val widget: BffWidget,
    val data: WidgetRenderData,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // A fixed width means minWidth equals maxWidth, e.g. 300..300 gives MATCH_PARENT while
        // 0..300 gives WRAP_CONTENT.
        val layoutWidth = if (scope.constraints.hasFixedWidth) MATCH_PARENT else WRAP_CONTENT
        val layoutHeight = if (scope.constraints.hasFixedHeight) MATCH_PARENT else WRAP_CONTENT
        // Creation goes to WebViewFactory with these sizes, and updates go to a WebViewUpdater
        // built from the widget alone.
        AndroidView(factory = WebViewFactory(layoutWidth, layoutHeight, webView, widget, data), update = WebViewUpdater(widget))
    }
}
