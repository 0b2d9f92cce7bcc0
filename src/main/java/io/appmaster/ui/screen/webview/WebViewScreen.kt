package io.appmaster.ui.screen.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import io.appmaster.sdk.entity.screen.BffWebViewScreen
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart
import io.appmaster.ui.state.ScreenState
import java.util.concurrent.Executor

/**
 * Content of the web view screen: the navbar when shown and a web view holding start_url, loaded as
 * an address when isUrl and as HTML otherwise. The web view is kept in fragment.webView, whose
 * history the back key walks first (BackKeyListener); a back press with no history is the
 * fragment's (onBackPressed). mainExecutor is the activity's main-thread executor.
 */
@Composable
fun WebViewScreen(
    mainExecutor: Executor,
    fragment: WebViewScreenFragment,
    viewModel: WebViewScreenViewModel,
    onBackPressed: () -> Unit,
    isUrl: Boolean
) {
    when (val state = viewModel.screenStateLiveData.value) {
        is ScreenState.Ready -> {
            val screen: BffWebViewScreen = state.data
            if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                viewModel.onCreate()
            }
            Column(Modifier.fillMaxSize()) {
                if (screen.showNavbar) {
                    fragment.widgetRender.Render(screen.navbar, true, viewModel = viewModel)
                }
                AndroidView(
                    modifier = Modifier.weight(1f),
                    factory = { context ->
                        WebView(context).apply {
                            settings.javaScriptEnabled = screen.javaScriptEnabled
                            settings.domStorageEnabled = true
                            webChromeClient = WebChromeClient()
                            webViewClient = WebViewClient()
                            setOnKeyListener(BackKeyListener(fragment))
                            if (isUrl) loadUrl(screen.startUrl)
                            else loadDataWithBaseURL(null, screen.startUrl, "text/html", "utf-8", null)
                            fragment.webView = this
                        }
                    }
                )
            }
            if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                fragment.isRouteLoaded = true
                viewModel.onStart()
            }
        }
        is ScreenState.Error -> ErrorComponent(message = state.errorMessage, errorType = state.errorType, errorAction = state.retryAction)
        else -> LoadingComponent(modifier = Modifier.fillMaxSize())
    }
}
