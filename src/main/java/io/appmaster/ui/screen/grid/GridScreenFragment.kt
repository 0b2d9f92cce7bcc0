/*
 * Hosts a Compose grid screen backed by GridScreenViewModel. onCreate puts the view-model binding
 * and the screen name and data into the fragment's dependency scope, then injects this fragment,
 * so viewModel can be used only after that. onCreateView starts loading and the screen
 * subscription, registers the shake handler, collects back-press requests and sets the Compose
 * content. The pause, resume and destroy callbacks forward to the view model and pause or release
 * the video players tied to this screen.
 */
package io.appmaster.ui.screen.grid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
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
import io.appmaster.ui.util.VideoPlayer
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class GridScreenFragment : BaseFragment() {

    val viewModel: GridScreenViewModel by inject()
    var isRootScreen = false

    /**
     * Only a screen with root type NONE asks the view model to exit and returns TRUE; root screens
     * return FALSE without exiting.
     */
    override fun onBackPressed(): BffBackPressedType {
        val isRoot = rootScreenType != BffScreenRootType.NONE
        if (!isRoot) {
            viewModel.exit()
        }
        return if (!isRoot) BffBackPressedType.TRUE else BffBackPressedType.FALSE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the view-model binding goes in first, then the scope is closed together
        // with the view model, receives the named screen strings and finally injects this
        // fragment.
        val fragmentScope = scope
        ViewModelUtil.installViewModelBinding(fragmentScope, this, GridScreenViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this)
            .installModules(
                module {
                    // Binds screenName and screenData as named Strings, so classes built in this
                    // scope can request them through the ScreenName and ScreenData qualifiers.
                    bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                    bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
                }
            ).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel.loadData()
        viewModel.subscribeScreen()

        initSensor {
            viewModel.onShake()
        }
        // Collected only while the view lifecycle is started. A true value hands this screen's key
        // and type to the application, and nothing happens when CoreApplication.INSTANCE is null.
        viewModel.onBackPressed.onEach {
            if (it) {
                CoreApplication.INSTANCE?.onBackPressed(
                    viewModel.screenKey,
                    viewModel.screenParams?.screenType
                )
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        val view = getContainerView(inflater, container)
        // The inflated layout must hold a ComposeView with the id container.
        val container: ComposeView = view.findViewById(R.id.container)
        container.setContent {
            ThemeComponent(colorTools) {
                GridScreenContent(this@GridScreenFragment)
            }
        }
        return view
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        if (viewModel.fullScreenVideoWidgetKey.isNotEmpty()) {
            VideoPlayer.removePlayer(viewModel.fullScreenVideoWidgetKey)
        }

        // The shared player is cleared only when it belongs to this screen, so leaving this view
        // does not stop another screen's playback.
        if(VideoPlayer.currentScreenKey.isNotEmpty() && VideoPlayer.currentScreenKey == viewModel.screenKey) {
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

    companion object {
        /**
         * Stores the arguments in a bundle, with the root type saved by its jsonName; isRootScreen
         * is true for any root type except NONE.
         */
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false
        ) = GridScreenFragment().apply {
            arguments = bundleOf(
                "screen_data" to screenData
            ).also {
                it.putString("screen_name", screenName)
                it.putString("screen_root_type", screenRootType.jsonName)
                it.putBoolean("hide_navbar", hideNavbar)
            }
            isRootScreen = screenRootType != BffScreenRootType.NONE
        }
    }
}
