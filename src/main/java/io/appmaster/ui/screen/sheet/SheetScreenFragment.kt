/*
 * Hosts a sheet screen as a fragment whose UI is drawn with Compose and whose state lives in
 * SheetScreenViewModel. newInstance packs the screen data, name and root type into the fragment
 * arguments. onCreate binds the view model and the name and data strings into the injection scope,
 * then injects the fragment. onCreateView starts loading, wires shake and back navigation, and
 * returns a ComposeView. The lifecycle callbacks forward to the view model and release or pause
 * the shared VideoPlayer state tied to this screen.
 */
package io.appmaster.ui.screen.sheet

import android.os.Bundle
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
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class SheetScreenFragment : BaseFragment() {

    /**
     * Filled from the injection scope when onCreate calls inject, so it must not be read before
     * that.
     */
    val viewModel: SheetScreenViewModel by EagerDelegateProvider(SheetScreenViewModel::class.java)

    companion object {

        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreens.BffScreenRootType = BffScreens.BffScreenRootType.NONE
        ): SheetScreenFragment {
            val fragment = SheetScreenFragment()

            // The keys screen_data and screen_name carry the caller's strings; screenName defaults
            // to an empty string.
            val args = bundleOf(
                "screen_data" to screenData,
                "screen_name" to screenName
            )
            // including screen root type in arguments
            args.putString("screen_root_type", screenRootType.toString())

            fragment.arguments = args
            return fragment
        }
    }

    @Composable
    fun Sheet(
        noScaffold: Boolean = false,
        topBar: @Composable () -> Unit = {},
        bottomBar: @Composable () -> Unit = {},
        content: @Composable (PaddingValues, maxWidth: Int, maxHeight: Int) -> Unit
    ) {
        // The display metrics are read once and reused across recompositions.
        val displayMetrics = remember { resources.displayMetrics }
        if (noScaffold) {
            // Without a scaffold, the content gets no padding, the full display width in pixels,
            // and -1 as the height.
            content(
                PaddingValues(),
                displayMetrics.widthPixels,
                -1
            )
        } else {
            // The scaffold background is transparent, so whatever lies behind the sheet shows
            // through unless the content paints over it.
            BffScaffold(
                topBar = topBar,
                bottomBar = bottomBar,
                backgroundColor = Color.Transparent,
                content = content
            )
        }
    }

    /**
     * Provide [BffBackPressedType] for the back press action.
     */
    override fun onBackPressed(): BffBackPressedType {
        // The view model is notified on every back press, even when the button is disabled.
        viewModel.onBackPressed()
        // When back is allowed, closeScreen picks the result using the root screen type; otherwise
        // DISABLED is returned.
        return if (viewModel.disableBackButton.not()) {
            closeScreen(viewModel, rootScreenType)
        } else {
            BffBackPressedType.DISABLED
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenScope = scope
        // The view model binding must be installed before inject, because the eager viewModel
        // delegate is resolved from this scope.
        ViewModelUtil.installViewModelBinding(
            screenScope,
            this@SheetScreenFragment, SheetScreenViewModel::class.java,
            null
        )
        // The scope closes when the view model is cleared, and the screen name and data are bound
        // as named strings for injection.
        screenScope.closeOnViewModelCleared(this@SheetScreenFragment)
            .installModules(
                module {
                    bind(String::class.java).withName(ScreenName::class.java)
                        .toInstance(screenName)
                    bind(String::class.java).withName(ScreenData::class.java)
                        .toInstance(screenData)
                }
            )
            .inject(this@SheetScreenFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // These calls run on every view creation, so they repeat when the view is recreated from
        // the back stack.
        viewModel.subscribeScreen()
        viewModel.loadData()
        initSensor { viewModel.onShake() }

        // Screen Navigation flow
        viewModel.onBackPressed.onEach { onBackPressedEnabled ->
            if (onBackPressedEnabled) {
                // A true value asks the application to navigate back for this screen key and type.
                // Collection runs only while the view lifecycle is started.
                CoreApplication.INSTANCE?.onBackPressed(
                    viewModel.screenKey,
                    viewModel.screenParams?.screenType
                )
                // Resetting the flag to false means each back request is handled once.
                viewModel.setOnBackPressed(false)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        return ComposeView(requireContext()).apply {
            fitsSystemWindows = true
            // The composition is disposed with the view lifecycle, not the fragment, matching the
            // new view built on each onCreateView.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                ThemeComponent(colorTools = colorTools) {
                    // SheetScreenRootContent returns a composable lambda, which is invoked at once
                    // inside the theme.
                    SheetScreenRootContent(fragment = this@SheetScreenFragment, composeView = this)()
                }
            }
        }
    }

    override fun onDestroy() {
        // A full-screen video player opened by this screen is released before the view model is
        // destroyed.
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.removePlayer(viewModel.fullScreenVideoWidgetKey)
        }
        with(VideoPlayer) {
            // The shared player is cleared only when its current screen key is non-empty and
            // equals this screen's key, so another screen's playback is left alone.
            if (currentScreenKey.isNotEmpty() && (currentScreenKey == viewModel.screenKey)) {
                onCleared()
            }
        }
        // View model cleanup runs before super.onDestroy.
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        viewModel.onSuspended()
        // Marks the fragment inactive and pauses the full-screen player without releasing it.
        viewModel.changeFragmentStatus(false)
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.pausePlayer(viewModel.fullScreenVideoWidgetKey)
        }
        super.onPause()
    }

    override fun onResume() {
        viewModel.onResume()
        // Marks the fragment active again; the paused full-screen player is not resumed here.
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }
}
