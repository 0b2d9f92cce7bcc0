/*
 * Hosts a list screen whose UI is drawn by Compose inside an inflated container and whose state
 * lives in an injected ListScreenViewModel. newInstance packs screen data, name, root type and
 * navbar flag into the arguments. onCreate installs the view model binding and the screen name and
 * data into the DI scope, then injects. onCreateView starts loading and subscriptions, wires shake
 * and back-press signals, then sets the Compose content. Pause, resume and destroy are forwarded
 * to the view model, and video players tied to this screen are released.
 */
package io.appmaster.ui.screen.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onResume
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onSuspended
import io.appmaster.ui.util.VideoPlayer
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class ListScreenFragment : BaseFragment() {

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreens.BffScreenRootType = BffScreens.BffScreenRootType.NONE,
            hideNavbar: Boolean = false
        ): ListScreenFragment {
            val fragment = ListScreenFragment()
            fragment.arguments = bundleOf(
                "screen_data" to screenData,
                "screen_name" to screenName,
                "screen_root_type" to screenRootType.jsonName,
                "hide_navbar" to hideNavbar
            )
            // Any root type other than NONE marks a root screen. This field is set only here and
            // is not stored in the arguments bundle.
            fragment.hasRootScreen = screenRootType != BffScreens.BffScreenRootType.NONE
            return fragment
        }
    }

    var hasRootScreen = false

    val viewModel: ListScreenViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model binding has to be installed before inject() runs so that the viewModel
        // delegate can resolve ListScreenViewModel from this scope.
        toothpick.smoothie.viewmodel.ViewModelUtil.installViewModelBinding(
            scope,
            this,
            ListScreenViewModel::class.java,
            null
        )
        scope.closeOnViewModelCleared(this).installModules(
            module {
                // These named String bindings give scoped objects this screen's name and raw data.
                bind<String>().withName(ScreenName::class.java).toInstance(screenName)
                bind<String>().withName(ScreenData::class.java)
                    .toInstance(screenData)
            }
        ).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel.loadData()
        viewModel.subscribeScreen()
        initSensor {
            viewModel.onShake()
        }
        // Only a true emission triggers app-level back navigation. Collection is launched in the
        // view lifecycle scope.
        viewModel.onBackPressed.onEach {
            if (it) {
                CoreApplication.INSTANCE?.onBackPressed(viewModel.screenKey, viewModel.screenParams?.screenType)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)
        return getContainerView(inflater, container).apply {
            findViewById<ComposeView>(R.id.container)
                .setContent {
                    ThemeComponent(colorTools) {
                        ListScreenContent(this@ListScreenFragment)
                    }
                }

        }
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // An empty key means no full-screen video is recorded, so there is no player to remove.
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.removePlayer(viewModel.fullScreenVideoWidgetKey)
        }
        // Shared player state is cleared only when it belongs to this screen, leaving another
        // screen's playback untouched.
        if (VideoPlayer.currentScreenKey.isNotEmpty() && VideoPlayer.currentScreenKey == viewModel.screenKey) {
            VideoPlayer.onCleared()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        viewModel.onSuspended()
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


    override fun onBackPressed(): BffBackPressedType {
        // A root screen returns FALSE without exiting. Any other screen asks the view model to
        // exit and returns TRUE.
        val isRoot = rootScreenType != BffScreens.BffScreenRootType.NONE
        if (!isRoot) {
            viewModel.exit()
        }
        return if (!isRoot) BffBackPressedType.TRUE else BffBackPressedType.FALSE
    }
}
