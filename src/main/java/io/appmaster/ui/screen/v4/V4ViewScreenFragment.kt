/*
 * Hosts one server-driven view screen in a Fragment, building its UI with Compose and handing
 * screen state, back handling and lifecycle events to an injected V4ViewScreenViewModel. onCreate
 * must run first: it installs the view-model binding and binds the screen name and data into the
 * Toothpick scope before injecting, so viewModel is usable only afterwards. onCreateView then
 * starts the screen subscription and data load, wires the shake and back-press signals, and
 * returns a ComposeView that renders V4ViewScreenComposable. Pause, resume and destroy are
 * forwarded to the view model and to VideoPlayer, so full-screen video and the shared player
 * follow the fragment's lifecycle.
 */
package io.appmaster.ui.screen.v4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.onBackPressed
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.util.launchWhenStarted
import io.appmaster.ui.util.VideoPlayer

import kotlinx.coroutines.flow.onEach

import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class V4ViewScreenFragment: BaseFragment() {
    /**
     * Set both in newInstance and again in onCreate from rootScreenType; it is true for any root
     * type other than NONE.
     */
    var isRootScreen = false

    /**
     * Filled by the inject(this) call at the end of onCreate, so read it only after that.
     */
    val viewModel: V4ViewScreenViewModel by inject()


    /**
     * Forwards the widget wrapper, view model, index and scroll state to widgetRender.
     */
    @Composable
    fun Render(
        widgetWrapper: BffWidgetWrapper,
        viewModel: BffViewModel,
        index: Int? = null,
        position: Int? = null,
        scrollState: ScrollState? = null,
        flipCard: Boolean = false
    ) {
        widgetRender.Render(
            widgetWrapper = widgetWrapper,
            viewModel = viewModel,
            index = index,
            scrollState = scrollState,
        )
    }

    override fun onBackPressed(): BffBackPressedType {
        // The view model is told about the press before the disable check, so it sees the press
        // even when the back button ends up disabled.
        viewModel.onBackPressed()
        // Отключаем обработку кнопки назад, если есть соответствующее поле в ответе бека
        try {
            // If the state is not Ready, or its data is not a BffViewScreen, the cast throws and
            // the empty catch lets the press fall through to closeScreen.
            val screen = viewModel.bffScreen.state.value as ScreenState.Ready<BffBaseScreen>
            if ((screen.data as BffViewScreen).disableBackButton) {
                return BffBackPressedType.DISABLED
            }
        } catch (e: Exception) {
        }
        return closeScreen(viewModel, rootScreenType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRootScreen = rootScreenType != BffScreens.BffScreenRootType.NONE
        // The view-model binding is installed before inject(this), and the scope is closed when
        // this fragment's view model is cleared.
        ViewModelUtil.installViewModelBinding(scope, this, V4ViewScreenViewModel::class.java, null)
        scope.closeOnViewModelCleared(this)
            .installModules(module {
                // These named bindings let the view model receive this fragment's screenName and
                // screenData strings.
                bind<String>().withName(ScreenName::class.java).toInstance(screenName)
                bind<String>().withName(ScreenData::class.java).toInstance(screenData)
            })
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel.subscribeScreen()
        viewModel.loadData()
        initSensor {
            viewModel.onShake()
        }
        // A true value closes the screen, removes its key from the app's screen chain and resets
        // the flag to false, so one event is not handled twice; collection is bound to the view
        // lifecycle scope.
        viewModel.onBackPressed.onEach {
            if (it) {
                closeScreen(viewModel, rootScreenType)
                CoreApplication.INSTANCE?.removeScreenFromChain(viewModel.screenKey)
                viewModel.setOnBackPressed(false)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        // Create a ComposeView to host the Composable content
        return ComposeView(requireContext()).apply {
            fitsSystemWindows = true
            // The composition is disposed with the view lifecycle, not the fragment's, so it is
            // dropped when the view is destroyed even if the fragment stays on the back stack.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                ThemeComponent(colorTools) {
                    val scrollState = rememberScrollState()
                    // Keep the scroll position in the view model when the content leaves the composition
                    DisposableEffect(Unit) {
                        onDispose {
                            // For example, content scrolled by 480 px leaves 480 in
                            // scrollStateValue when it is disposed.
                            viewModel.scrollStateValue = scrollState.value
                        }
                    }
                    // The composable object is built with this fragment and then invoked as a
                    // composable function.
                    V4ViewScreenComposable(
                        fragment = this@V4ViewScreenFragment
                    )()
                }
            }
        }
    }

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreens.BffScreenRootType = BffScreens.BffScreenRootType.NONE,
            hideNavbar: Boolean = false,
        ): V4ViewScreenFragment {
            val fragment = V4ViewScreenFragment()
            fragment.arguments = bundleOf(
                "screen_data" to screenData,
                "screen_name" to screenName
            ).apply {
                // The root type is stored under its jsonName string, next to the screen data, name
                // and navbar flag.
                putString("screen_root_type", screenRootType.jsonName)
                putBoolean("hide_navbar", hideNavbar)
            }
            fragment.isRootScreen = screenRootType != BffScreens.BffScreenRootType.NONE
            return fragment
        }
    }

    override fun onDestroy() {
        // An empty key means no full-screen video is open; otherwise its player is removed.
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.removePlayer(viewModel.fullScreenVideoWidgetKey)
        }
        // The shared player is cleared only when its current screen key matches this screen's key.
        if (VideoPlayer.currentScreenKey.isNotEmpty()
            && VideoPlayer.currentScreenKey == viewModel.screenKey
        ) {
            VideoPlayer.onCleared()
        }
        // View-model teardown runs before super.onDestroy.
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        viewModel.onSuspended()
        viewModel.changeFragmentStatus(false)
        // Only a full-screen video player is paused here.
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.pausePlayer(viewModel.fullScreenVideoWidgetKey)
        }
        super.onPause()
    }

    override fun onResume() {
        // The fragment is marked active again before super.onResume.
        viewModel.onResume(true)
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }
}
