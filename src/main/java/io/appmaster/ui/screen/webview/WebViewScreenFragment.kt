/*
 * Hosts a server-described web view screen. onCreate opens a dependency scope that supplies the
 * screen name and data and injects the view model. onCreateView starts loading and renders the
 * Compose content. The lifecycle callbacks keep the WebView, the view model and the activity
 * orientation in step. The webView field is only ever cleared in this class, so every use of it is
 * null-safe. Back handling tries WebView history first, then exits or defers depending on the root
 * type.
 */
package io.appmaster.ui.screen.webview

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class WebViewScreenFragment : BaseFragment() {

    companion object {
        /**
         * Stores the values as fragment arguments, which survive re-creation; isRootScreen is a
         * plain field set here, is not part of the bundle and is true for any root type other than
         * NONE.
         */
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false
        ): WebViewScreenFragment {
            return WebViewScreenFragment().apply {
                arguments = Bundle().also {
                    it.putString("screen_data", screenData)
                    it.putString("screen_name", screenName)
                    it.putString(
                        "screen_root_type",
                        screenRootType.jsonName
                    )
                    it.putBoolean("hide_navbar", hideNavbar)
                }
                isRootScreen = screenRootType != BffScreenRootType.NONE
            }
        }
    }

    private val viewModel: WebViewScreenViewModel by EagerDelegateProvider(WebViewScreenViewModel::class.java)

    var isRootScreen: Boolean = false
    var webView: WebView? = null
    private var savedOrientation: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the scope once so the binding, module install and injection all use one instance.
        val scope = scope
        // The view model binding must be installed before inject(this), which the eager viewModel
        // delegate relies on to resolve.
        ViewModelUtil.installViewModelBinding(scope, this, WebViewScreenViewModel::class.java, null)
        // The scope closes when the view model is cleared, and the named String bindings let
        // injected code request the screen name and data separately.
        scope.closeOnViewModelCleared(this)
            .installModules(module {
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
            })
            .inject(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, so coming back from the back stack reloads and
        // resubscribes.
        viewModel.loadData()
        viewModel.subscribeScreen()
        initSensor {
            viewModel.onShake()
        }
        // Collected only while the view lifecycle is started; false values are ignored, and true
        // forwards the screen key and type to the application.
        viewModel.onBackPressed.onEach { isBackPressed ->
            if (isBackPressed) {
                CoreApplication.INSTANCE?.onBackPressed(
                    viewModel.screenKey,
                    viewModel.screenParams?.screenType
                )
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)
        val containerView = getContainerView(inflater, container)
        containerView.findViewById<ComposeView>(R.id.container).apply {
            setContent {
                ThemeComponent(colorTools) {
                    WebViewScreen(
                        mainExecutor = requireActivity().mainExecutor,
                        fragment = this@WebViewScreenFragment,
                        viewModel = viewModel,
                        onBackPressed = {
                            onBackPressed()
                        },
                        isUrl = viewModel.isUrl,
                    )
                }
            }
        }

        return containerView
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        // Destroyed after the view model is notified, then dropped so later null-safe calls do
        // nothing.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Restores the orientation captured in onResume; if none was captured, falls back to
     * unspecified after pausing the view model and WebView.
     */
    override fun onPause() {
        savedOrientation?.let {
            requireActivity().requestedOrientation = it
        }
        viewModel.onSuspended()
        viewModel.changeFragmentStatus(false)
        webView?.onPause()
        if (savedOrientation == null) requireActivity().requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        super.onPause()
    }

    override fun onResume() {
        // Captures the current orientation before forcing portrait, so onPause can put it back.
        savedOrientation = requireActivity().requestedOrientation
        requireActivity().requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        viewModel.onResume()
        viewModel.changeFragmentStatus(true)
        webView?.onResume()
        super.onResume()
    }

    override fun onBackPressed(): BffBackPressedType {
        // Derived from rootScreenType, not from the isRootScreen field, which it shadows in this
        // method.
        val isRootScreen = rootScreenType != BffScreenRootType.NONE
        // WebView history is checked first; after that, a non-root screen exits and reports TRUE,
        // while a root screen with no history returns FALSE so the caller handles it.
        webView?.let { webView ->
            if (webView.canGoBack()) {
                webView.goBack()
                return BffBackPressedType.TRUE
            }
        }
        if (!isRootScreen) viewModel.exit()
        return if (!isRootScreen) BffBackPressedType.TRUE else BffBackPressedType.FALSE
    }
}
