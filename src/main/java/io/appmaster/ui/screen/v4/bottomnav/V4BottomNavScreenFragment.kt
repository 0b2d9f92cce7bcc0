/*
 * Shows a Compose bottom navigation bar whose tabs switch between child fragments held in the
 * child fragment manager, each tagged with its tab id. onCreate installs a Toothpick scope that
 * binds the screen name and data for the view model; onCreateView starts loading, wires the shake,
 * insets, back and navigation flows, then sets the Compose content. BottomNavScreenStateComponent
 * draws according to the screen state, and in the ready state it draws the tabs and reapplies the
 * saved tab through selectTab. The bottomFragments map, keyed by tab id, is shared by navigate,
 * selectTab, the resume and suspend forwarding, and the cleanup in onDestroy.
 */
package io.appmaster.ui.screen.v4.bottomnav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.BottomNavigation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import bottomnav.PrefetchTabScreenLambda
import insets.FragmentInsetsListener
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.v4.screen.V4BottomNavScreen
import io.appmaster.sdk.entity.v4.screen.V4BottomNavState
import io.appmaster.sdk.entity.widget.V4Tab
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.onBackPressed
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onDestroy
import io.appmaster.ui.global.onShake
import io.appmaster.ui.global.onStart
import io.appmaster.ui.screen.itemelem.ItemElemContainerFragment
import io.appmaster.ui.screen.tab.EmptyTabFragment
import io.appmaster.ui.util.BffBottomNavigationItem
import io.appmaster.ui.util.launchWhenStarted
import io.appmaster.ui.util.toComposeColor
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class V4BottomNavScreenFragment : BaseFragment() {

    /**
     * Resolved from the scope that onCreate installs, so it must not be read before onCreate has
     * run.
     */
    val viewModel: V4BottomNavScreenViewModel by inject()
    /**
     * Child fragments keyed by tab id. selectTab adds the entry for a tab when it has no fragment
     * under that tag yet; onDestroy removes every entry from the child fragment manager and then
     * clears the map.
     */
    internal val bottomFragments = mutableMapOf<String, Fragment>()

    // Set when shown as a root screen; toggles the parent's bottom toolbar while loading
    private var isRootScreen = false

    companion object {
        /**
         * The root type is stored in the arguments as its jsonName. The field set on the next
         * lines is only a first value, because onCreate recomputes it from rootScreenType.
         */
        fun newInstance(screenData: String, screenName: String = "", screenRootType: BffScreenRootType = BffScreenRootType.NONE): V4BottomNavScreenFragment {
            val fragment = V4BottomNavScreenFragment()
            fragment.arguments = bundleOf(Pair("screen_data", screenData), Pair("screen_name", screenName)).apply {
                putString("screen_root_type", screenRootType.jsonName)
            }
            fragment.isRootScreen = screenRootType != BffScreenRootType.NONE
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment recreated by the system goes through the no-argument constructor, so the
        // value set in newInstance would be lost; deriving it again here keeps it correct.
        isRootScreen = rootScreenType != BffScreenRootType.NONE
        val scope = this.scope
        ViewModelUtil.installViewModelBinding(scope, this, V4BottomNavScreenViewModel::class.java, null)
        // The scope is closed when the view model is cleared. The name and data bindings must be
        // in place before inject(this) resolves the view model.
        scope.closeOnViewModelCleared(this).installModules(module {
            bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
            bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
        }).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The subscription is set up before the first load is started.
        viewModel.subscribeScreen()
        viewModel.loadData()

        initSensor {
            viewModel.onShake()
        }

        // The listener is set on the activity's root decor view, not on this fragment's own view.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView.rootView, FragmentInsetsListener(this))

        // Collected only while the view is started. Resetting the flag to false keeps a replayed
        // true value from closing the screen a second time.
        viewModel.onBackPressed.onEach {
            if (it) {
                closeScreen(viewModel, rootScreenType)
                CoreApplication.INSTANCE?.removeScreenFromChain(viewModel.screenKey)
                viewModel.setOnBackPressed(false)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        // Actions without params are ignored here. The rest go to the child of the selected tab.
        viewModel.navigateAction.onEach {
            if (it.params != null) {
                navigate(it)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        val view = inflater.inflate(R.layout.fragment_screen_bottom_nav, container, false)
        val containerView = view.findViewById<ComposeView>(R.id.compose_container)
        containerView.setContent {
            ThemeComponent(colorTools) {
                BottomNavScreenStateComponent()
            }
        }
        return view
    }

    @Composable
    fun BottomNavScreenStateComponent() {
        // Measured at the start of each composition. Every drawn branch below reports the elapsed
        // time through saveScreenRenderTime.
        val startTime = System.currentTimeMillis()
        // remember keeps the same state holders across recompositions; reading .value below is
        // what triggers recomposition.
        val screenState = remember { viewModel.v4Screen.view }
        val v4State = remember { viewModel.v4Screen.state }
        // If the state is not a V4BottomNavState, nothing is drawn at all, including the loading
        // and error views.
        val bottomNavState = v4State.value as? V4BottomNavState
        if (bottomNavState != null) {
            when (screenState.value) {
                is ScreenState.Ready<*> -> {
                    // For a root screen, the parent's bottom toolbar state is set to false once
                    // the screen is ready and to true while it loads.
                    if (isRootScreen) {
                        (parentFragment as? CoreApplication)?.changeBottomToolbarState(false)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val screen = (screenState.value as ScreenState.Ready<BffBaseScreen>).data as V4BottomNavScreen
                    // isRouteLoaded is only set after the bar is drawn, so viewModel.onCreate runs
                    // before the first ready draw and viewModel.onStart after it, each once.
                    if (!isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                        viewModel.onCreate()
                    }
                    BottomNavScreenComponent(screen, bottomNavState)
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
                    if (!isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                        isRouteLoaded = true
                        viewModel.onStart()
                    }
                    // Runs after composition, and again whenever the screen object changes. It
                    // passes other = false, so a tab that is already shown is not sent back to its
                    // root.
                    LaunchedEffect(screen) {
                        bottomNavState.selectedTab?.let { selectTab(it, false) }
                    }
                }
                ScreenState.Loading -> {
                    if (isRootScreen) {
                        (parentFragment as? CoreApplication)?.changeBottomToolbarState(true)
                    }
                    LoadingComponent(
                        Modifier.fillMaxSize(),
                        if (rootScreenType == BffScreenRootType.IS_MAIN_ROOT_SCREEN) stringResource(R.string.loading_application) else ""
                    )
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
                }
                ScreenState.Empty -> {
                    // Both the empty view and the error view retry by calling loadData again.
                    EmptyDataComponent(refreshAction = { viewModel.loadData() })
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
                }
                is ScreenState.Error -> {
                    ErrorComponent(
                        (screenState.value as ScreenState.Error).errorMessage,
                        (screenState.value as ScreenState.Error).errorType
                    ) {
                        viewModel.loadData()
                    }
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
                }
                else -> {}
            }
        }
    }

    private fun createTabFragments(tab: V4Tab, index: Int) {
        // There is one container per tab id, opened on the tab's initial screen on first
        // composition and reused on every recomposition after that.
        trycatch(PrefetchTabScreenLambda(tab, this))
    }

    fun navigate(action: BffAction) {
        val fragment = bottomFragments[viewModel.selectedScreen.value]
        if (fragment is ItemElemContainerFragment) {
            fragment.navigate(action)
        }
    }

    /**
     * other is true only for a user tap. For example, tapping the tab that is already visible
     * calls navigateToRoot, while the same call from LaunchedEffect returns without changes.
     */
    fun selectTab(selectedTab: V4Tab, other: Boolean) {
        try {
            (viewModel.v4Screen.state.value as? V4BottomNavState)?.selectedTab = selectedTab
            viewModel.selectScreen(selectedTab.id)

            // The first visible child counts as the tab currently shown.
            val currentFragment = childFragmentManager.fragments.firstOrNull { it.isVisible }
            var fragment = childFragmentManager.findFragmentByTag(selectedTab.id)
            if (currentFragment != null && fragment != null && currentFragment == fragment) {
                // Re-selecting the shown tab returns it to its root screen
                if (other) {
                    (currentFragment as? ItemElemContainerFragment)?.navigateToRoot()
                }
                return
            }

            val transaction = childFragmentManager.beginTransaction()
            fragment?.let {
            } ?: run {
                // The fragment is added under the tab id as its tag, so later calls find it
                // through findFragmentByTag. It falls back to an EmptyTabFragment when the map has
                // no entry for that id.
                transaction.add(R.id.screen_container, bottomFragments[selectedTab.id] ?: EmptyTabFragment.newInstance(BffScreenRootType.IS_TAB_ROOT_SCREEN), selectedTab.id)
                fragment = childFragmentManager.findFragmentByTag(selectedTab.id)
            }

            // The previous tab is hidden, not removed, so its fragment and its back stack are
            // kept.
            currentFragment?.let { transaction.hide(it) }
            fragment?.let {
                transaction.show(it)
            }
            // Allowing state loss means the commit does not throw if it happens after the host has
            // saved its state.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // The view model is told first, before the children are removed and the map is cleared.
        viewModel.onDestroy()
        trycatch {
            for (fragment in bottomFragments.values) {
                childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
        bottomFragments.clear()
        super.onDestroy()
    }

    @Composable
    fun BottomNavScreenComponent(screen: V4BottomNavScreen, state: V4BottomNavState) {
        // The background comes from the state's backgroundColor, with the theme's primary color as
        // the fallback.
        BottomNavigation(Modifier.height(56.dp), backgroundColor = colorTools.getColor(state.backgroundColor, ColorTools.FallbackColor.PRIMARY).toComposeColor()) {

            val tabs = state.bffTabs

            tabs.forEachIndexed { index, tab ->
                if (tab.visible) {
                    val selectedTab = remember {
                        viewModel.selectedScreen
                    }
                    // Called for every visible tab on every composition, so the tab's work has to
                    // cope with being repeated.
                    createTabFragments(tab, index)
                    // Disabled tabs are gray. A selected tab uses its own activeColor, or the
                    // state's activeColor if that is null, and unselected tabs use inactiveColor.
                    val itemColor = if (!tab.enabled) {
                        "#BBBBBB"
                    } else {
                        if (selectedTab.value != tab.id) state.inactiveColor else tab.activeColor ?: state.activeColor
                    }
                    // Unselected tabs show a title only when showLabel.isAll(). The selected
                    // tab also shows it when showLabel.isActive().
                    val showTitle: Boolean =
                        if (selectedTab.value != tab.id) state.showLabel.isAll()
                        else {
                            if (state.showLabel.isActive()) {
                                true
                            } else {
                                state.showLabel.isAll()
                            }
                        }
                    // No title slot is passed when the title is hidden or blank. Tapping the item
                    // calls selectTab with other = true.
                    BffBottomNavigationItem(
                        selectedTab.value == tab.id,
                        { selectTab(tab, true) },
                        { TabIconContent(tab, this@V4BottomNavScreenFragment, itemColor)() },
                        Modifier.weight(1f),
                        tab.enabled,
                        if (showTitle && tab.title.isNotBlank()) {
                            { BottomNavTabTitle(tab, this@V4BottomNavScreenFragment, itemColor, state)() }
                        } else null,
                        showTitle
                    )
                }
            }
        }
    }

    /**
     * Only the selected tab's child is told about the resume, and only if it is an
     * ItemElemContainerFragment.
     */
    override fun runChildOnResume() {
        val fragment = bottomFragments[viewModel.selectedScreen.value]
        if (fragment is ItemElemContainerFragment) {
            fragment.onCustomResume()
        }
    }

    /**
     * Mirrors runChildOnResume for suspend: only the selected tab's container is notified.
     */
    override fun runChildOnSuspend() {
        val fragment = bottomFragments[viewModel.selectedScreen.value]
        if (fragment is ItemElemContainerFragment) {
            fragment.onCustomSuspend()
        }
    }

    /**
     * The view model is notified first, then disableBackButton is checked. After that the visible
     * child gets the first chance, and only a TRUE result from it stops the chain; any other
     * result, for example FALSE from a tab at its root screen, lets closeScreen handle the press.
     */
    override fun onBackPressed(): BffBackPressedType {
        viewModel.onBackPressed()
        if (viewModel.disableBackButton) {
            return BffBackPressedType.DISABLED
        }
        val currentFragment = childFragmentManager.fragments.firstOrNull { it.isVisible }
        if (currentFragment is BaseFragment) {
            val stopChain = currentFragment.onBackPressed()
            if (stopChain == BffBackPressedType.TRUE) {
                return stopChain
            }
        }

        return closeScreen(viewModel, rootScreenType)
    }
}
