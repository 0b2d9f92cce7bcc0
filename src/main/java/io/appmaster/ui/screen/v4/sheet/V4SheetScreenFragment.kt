/*
 * Hosts a sheet screen in a ComposeView and forwards its events to an injected view model.
 * onCreate must run first, because it installs the view-model binding, binds the screen name and
 * data strings, and injects `viewModel`. onCreateView then starts loading data, wires shake and
 * back-press handling, and renders SheetViewContent inside the app theme. The pause, resume and
 * destroy callbacks update the view model and pause or release video players tied to this screen's
 * keys.
 */
package io.appmaster.ui.screen.v4.sheet

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onBackPressed
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.util.BffScaffold
import io.appmaster.ui.util.VideoPlayer
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class V4SheetScreenFragment : BaseFragment() {
    val viewModel: V4SheetScreenViewModel by inject()

    @Composable
    fun Sheet(
        fullScreen: Boolean = false,
        header: @Composable () -> Unit = {},
        footer: @Composable () -> Unit = {},
        content: @Composable (PaddingValues, Int, Int) -> Unit
    ) {
        // The metrics are read once and kept across recompositions; only the full-screen branch
        // uses their width.
        val metrics = remember { resources.displayMetrics }
        // Full-screen mode skips the scaffold, so header and footer are ignored and content
        // receives empty padding, the screen width in pixels and -1 as height.
        if (fullScreen) {
            // Height is not constrained in full-screen mode
            content(PaddingValues(), metrics.widthPixels, -1)
        } else {
            // Otherwise BffScaffold lays out header and footer and calls content itself over a
            // transparent background.
            BffScaffold(
                header = header,
                footer = footer,
                backgroundColor = Color.Transparent,
                content = content
            )
        }
    }

    //region Callbacks
    override fun onBackPressed(): BffBackPressedType {
        // The view model is told of every back press, even when the button turns out to be
        // disabled.
        viewModel.onBackPressed()
        return if (viewModel.disableBackButton) {
            BffBackPressedType.DISABLED
        } else {
            // When back is allowed, the result of closeScreen for this root type decides how the
            // press is handled.
            closeScreen(viewModel, rootScreenType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        scope.let {
            // The view-model binding is installed before injection so that the `viewModel`
            // delegate resolves to this fragment's view model.
            ViewModelUtil.installViewModelBinding(it, this, V4SheetScreenViewModel::class.java, null)
            // The scope is closed when the view model is cleared, and the named strings below
            // become injectable under the ScreenName and ScreenData qualifiers.
            it.closeOnViewModelCleared(this)
                .installModules(
                    module {
                        bind(String::class.java).withName(ScreenName::class.java)
                            .toInstance(screenName)

                        bind(String::class.java).withName(ScreenData::class.java)
                            .toInstance(screenData)
                    }
                )
                .inject(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // These calls run on each view creation, so a recreated view subscribes and loads again.
        viewModel.subscribeScreen()
        viewModel.loadData()


        initSensor {
            viewModel.onShake()
        }


        // The flow is collected only while the view lifecycle is started; a true value is
        // forwarded once and then reset to false so it is not handled twice.
        viewModel.onBackPressed
            .onEach {
                Log.d("LOGS2", "V4SheetScreenFragment,onBackPressed it=$it")
                if (it) {
                    // If CoreApplication.INSTANCE is null, the safe call skips forwarding, but the
                    // flag is still reset.
                    CoreApplication.INSTANCE?.onBackPressed(viewModel.screenKey, viewModel.screenParams?.screenType)
                    viewModel.setOnBackPressed(false)
                }
            }
            .launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        val composeView = ComposeView(requireContext()).apply {
            fitsSystemWindows = true
            // The composition lives as long as the view lifecycle, not the fragment lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(this@V4SheetScreenFragment.viewLifecycleOwner))
        }

        composeView.setContent {
            ThemeComponent(
                colorTools = colorTools
            ) {
                // SheetViewContent returns a composable that is invoked right away.
                SheetViewContent(this, composeView)()
            }
        }

        return composeView
    }

    override fun onDestroy() {
        // An empty key means no full-screen video player exists for this screen.
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.removePlayer(viewModel.fullScreenVideoWidgetKey)
        }

        // The shared player is cleared only when it belongs to this screen.
        if (VideoPlayer.currentScreenKey.isNotEmpty() && VideoPlayer.currentScreenKey == viewModel.screenKey) {
            VideoPlayer.onCleared()
        }

        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        viewModel.onSuspended()
        // The fragment status becomes false on pause and true again in onResume.
        viewModel.changeFragmentStatus(false)

        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.pausePlayer(viewModel.fullScreenVideoWidgetKey)
        }

        super.onPause()
    }

    override fun onResume() {
        viewModel.onResume()
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }
    //endregion

    companion object {
        fun newInstance(screenData: String, screenName: String = "", screenRootType: BffScreens.BffScreenRootType = BffScreens.BffScreenRootType.NONE): V4SheetScreenFragment =
            V4SheetScreenFragment()
                .apply {
                    arguments = bundleOf(
                        "screen_data" to screenData,
                        "screen_name" to screenName
                    ).apply {
                        // The root type is stored as its toString text next to the screen data and
                        // name.
                        putString("screen_root_type", screenRootType.toString())
                    }
                }
    }
}
