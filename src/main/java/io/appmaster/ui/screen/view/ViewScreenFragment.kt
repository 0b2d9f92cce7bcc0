/*
 * Hosts one screen described by JSON. newInstance packs the screen data, name, root type and
 * navbar flag into the arguments. onCreate builds a Toothpick scope that binds the view model and
 * the name and data strings, then injects. onCreateView starts the view model's subscription and
 * data load, hooks shake events and the back-press flow, and returns a ComposeView that renders
 * the screen state. Pause, resume and destroy are passed on to the view model and the shared
 * VideoPlayer.
 */
package io.appmaster.ui.screen.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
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
import io.appmaster.ui.util.VideoPlayer
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class ViewScreenFragment : BaseFragment() {

    /**
     * Filled by the inject call in onCreate, so it must not be read before that call.
     */
    val viewModel: ViewScreenViewModel by EagerDelegateProvider(ViewScreenViewModel::class.java)

    var isRootScreen = false

    @Composable
    fun Render(
        widgetWrapper: BffWidgetWrapper,
        viewModel: BffViewModel,
        itemIndex: Int? = null,
        subItemIndex: Int? = null,
        scrollState: ScrollState? = null,
        isNavigationClicked: Boolean = false,
    ) {
        // Delegates to widgetRender, passing itemIndex as its index and the optional scroll state
        // unchanged.
        widgetRender.Render(
            widgetWrapper = widgetWrapper,
            viewModel = viewModel,
            index = itemIndex,
            scrollState = scrollState,
        )
    }

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false,
        ): ViewScreenFragment {
            return ViewScreenFragment()
                .apply {
                    arguments = bundleOf(
                        "screen_data" to screenData,
                        "screen_name" to screenName,
                    ).apply {
                        putString("screen_root_type", screenRootType.jsonName)
                        putBoolean("hide_navbar", hideNavbar)
                    }
                    // Set only on this new instance; a fragment recreated by the system keeps its
                    // arguments but not this field.
                    isRootScreen = screenRootType != BffScreenRootType.NONE
                }
        }
    }

    /**
     * The view model's own back handling always runs first. A true disableBackButton then yields
     * DISABLED, and any other value leaves the result to closeScreen with this screen's root type.
     */
    override fun onBackPressed() = viewModel.run {
        onBackPressed()
        when (disableBackButton) {
            true -> BffBackPressedType.DISABLED
            else -> closeScreen(
                viewModel = viewModel,
                rootType = rootScreenType,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set again on every creation so the flag still holds after the system recreates the
        // fragment.
        isRootScreen = rootScreenType != BffScreenRootType.NONE
        val scope = this.scope
        // The view model binding must be installed before the inject call below resolves the
        // viewModel delegate.
        ViewModelUtil.installViewModelBinding(scope, this, ViewScreenViewModel::class.java, null)
        // The scope is closed when the view model is cleared, not with each fragment instance. The
        // named bindings give the screen's name and JSON to whatever is injected from it.
        scope.closeOnViewModelCleared(this)
            .installModules(
                module {
                    bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                    bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
                }
            )
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewModel.subscribeScreen()
        viewModel.loadData()
        initSensor {
            viewModel.onShake()
        }

        // Collected on the view's lifecycleScope, so a recreated view collects once again and
        // the old collector ends with the old view.
        viewModel.onBackPressed
            .onEach {
                // Only a true value acts: the screen is closed, its key leaves the application's
                // screen chain, and the flag is reset to false so one request is handled once.
                if (it) {
                    viewModel.run {
                        closeScreen(
                            viewModel = viewModel,
                            rootType = rootScreenType,
                        )
                        CoreApplication.INSTANCE?.removeScreenFromChain(screenKey)
                        setOnBackPressed(false)
                    }
                }
            }
            .launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        return ComposeView(requireContext()).apply {
            fitsSystemWindows = true
            // Disposes the composition when the fragment's view is destroyed, the same lifecycle
            // that the collector above uses.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                ThemeComponent(colorTools = colorTools) {
                    ViewScreenStateContent(this@ViewScreenFragment)()
                }
            }
        }
    }

    override fun onDestroy() {
        viewModel.run {

            // An empty key means no full-screen video is open.
            if (fullScreenVideoWidgetKey.isNotEmpty()) {
                VideoPlayer.removePlayer(widgetKey = fullScreenVideoWidgetKey)
            }
            // The shared player is cleared only when it belongs to this screen, so a player owned
            // by another screen keeps running.
            if (VideoPlayer.currentScreenKey.isNotEmpty() && VideoPlayer.currentScreenKey == screenKey) {
                VideoPlayer.onCleared()
            }

            onDestroy()
        }

        super.onDestroy()
    }

    override fun onPause() {
        viewModel.onSuspended()
        viewModel.changeFragmentStatus(false)
        // Pauses the full-screen player rather than removing it; removal happens only in
        // onDestroy.
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.pausePlayer(widgetKey = viewModel.fullScreenVideoWidgetKey)
        }

        super.onPause()
    }

    override fun onResume() {
        viewModel.onResume(force = true)
        viewModel.changeFragmentStatus(true)

        super.onResume()
    }

    class ScrollStateDisposable(
        private val fragment: ViewScreenFragment,
        private val scrollState: ScrollState,
    ) : DisposableEffectResult {
        override fun dispose() {
            // Runs when the owning effect leaves composition, copying the last scroll offset into
            // the view model so the offset outlives the composable.
            fragment.viewModel.scrollStateValue = scrollState.value
        }
    }
}
