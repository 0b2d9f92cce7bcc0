/*
 * Hosts a bottom-navigation screen whose tab bar is drawn in Compose and whose tab contents are
 * child fragments placed in R.id.screen_container. onCreate must run first: it binds the screen
 * name and data into the fragment's scope and injects viewModel, which onCreateView then
 * subscribes, loads and observes for back and navigate events. The state composable reads the view
 * model's screen state and, on Ready, draws one item per visible tab while registering tab
 * fragments in bottomFragments by tab id. Taps go through selectTab, which hides the visible child
 * and shows or adds the chosen one, and navigate, resume and suspend go to the selected tab's
 * fragment.
 */
package io.appmaster.ui.screen.bottomnav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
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
import app.bottomnav.ui.BottomNavSelectionSync
import app.bottomnav.ui.BottomTabFragmentCreator
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.widget.BffBottomNavItem
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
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

class BottomNavScreenFragment : BaseFragment() {

    /**
     * Tab fragments keyed by tab id. selectTab, navigate and the resume and suspend hooks look up
     * the selected tab here, and onDestroy removes every entry from the child fragment manager
     * before clearing the map.
     */
    internal val bottomFragments = mutableMapOf<String, Fragment>()
    /**
     * True when the screen was opened with a root type other than NONE; only then does the state
     * composable toggle the parent's bottom toolbar.
     */
    private var isRootScreen = false

    val viewModel: BottomNavScreenViewModel by inject()

    /**
     * Renders one branch per screen state and, after each handled branch, records the time elapsed
     * since this composition pass began through saveScreenRenderTime.
     */
    @Composable
    fun BottomNavScreenStateComponent() {
        val startTime = System.currentTimeMillis()
        // The holder is captured once by remember, so every recomposition reads the same object.
        val state = remember { viewModel.bffScreen.state }
        when (val currentState = state.value) {
            is ScreenState.Ready -> {
                // For a root screen, Ready passes false to the parent's changeBottomToolbarState
                // and Loading passes true; the call is made only when the parent is a
                // CoreApplication.
                if (isRootScreen) {
                    (parentFragment as? CoreApplication)?.changeBottomToolbarState(false)
                }
                // Ready data must be a BffBottomNavScreen; any other payload fails this cast.
                val bottomNavScreen = currentState.data as BffBottomNavScreen
                bottomNavScreen.initBffTabs()
                // The view model's onCreate runs before the tab bar is composed and onStart after
                // it. isRouteLoaded is set only in the second check, so both guards pass in the
                // same first Ready composition and neither runs again while the flag stays true.
                if (!isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                    viewModel.onCreate()
                }
                BottomNavScreenComponent(bottomNavScreen)

                // This times only the composition pass, not the data load, because startTime is
                // taken at the top of the function.
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)

                if (!isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                    isRouteLoaded = true
                    viewModel.onStart()
                }

                // Keyed on the screen object, so a new Ready screen re-applies its saved tab, or
                // else selects the first visible one. The tab's own navigation stack is kept.
                LaunchedEffect(bottomNavScreen) {
                    BottomNavSelectionSync(bottomNavScreen, this@BottomNavScreenFragment)()
                }
            }
            ScreenState.Loading -> {
                if (isRootScreen) {
                    (parentFragment as? CoreApplication)?.changeBottomToolbarState(true)
                }
                // The loading text appears only for the main root screen; every other root type
                // gets an empty string.
                LoadingComponent(
                    Modifier.fillMaxSize(),
                    if (rootScreenType == BffScreens.BffScreenRootType.IS_MAIN_ROOT_SCREEN) {
                        stringResource(R.string.loading_application)
                    } else ""
                )
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
            }
            ScreenState.Empty -> {
                // Empty and Error both retry through loadData; any other state renders nothing and
                // records no time.
                EmptyDataComponent(
                    refreshAction = { viewModel.loadData() }
                )
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
            }
            is ScreenState.Error -> {
                ErrorComponent(currentState.errorMessage, currentState.errorType) {
                    viewModel.loadData()
                }
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
            }
            else -> {
            }
        }
    }

    private fun createTabFragments(navTab: BffBottomNavItem, index: Int) {
        // One fragment per tab id, created lazily during composition from the tab's initial screen.
        // Tabs sharing an id share a fragment, and an existing entry is never replaced.
        trycatch(BottomTabFragmentCreator(navTab, this))
    }

    @Composable
    fun BottomNavScreenComponent(
        screen: BffBottomNavScreen
    ) {
        // Bar height is fixed at 56dp, and the background color is resolved with
        // ColorTools.FallbackColor.PRIMARY as the fallback.
        BottomNavigation(
            modifier = Modifier.height(56.dp),
            backgroundColor = colorTools.getColor(
                screen.backgroundColor,
                ColorTools.FallbackColor.PRIMARY
            ).toComposeColor(),
            content = {
                screen.bffTabs.forEachIndexed { index, navTab ->
                    if (navTab.visible) {
                        // Only visible tabs reach createTabFragments, so a hidden tab has no map
                        // entry unless a visible tab shares its id.
                        val selectedScreen = remember { viewModel.selectedScreen }
                        createTabFragments(navTab, index)

                        // Precedence: a disabled tab is always grey, an enabled unselected tab
                        // uses the screen's inactive color, and the selected tab uses its own
                        // activeColor or, when that is null, the screen's. For example, tab "b"
                        // while "a" is selected gets inactiveColor even if it has an activeColor.
                        val color = when {
                            !navTab.enabled -> "#BBBBBB"
                            selectedScreen.value != navTab.id -> screen.inactiveColor
                            else -> navTab.activeColor ?: screen.activeColor
                        }

                        // Unselected tabs follow showLabel; the selected tab shows its title if
                        // either showLabel or showActiveLabel is true. With showLabel false and
                        // showActiveLabel true, only the selected tab has a title.
                        val showTitle = when {
                            selectedScreen.value != navTab.id -> screen.showLabel
                            screen.showLabel -> true
                            else -> screen.showActiveLabel
                        }

                        // The icon is a 24dp square filled with the tab color. The label lambda
                        // exists only when the title is shown and not blank, while showLabel
                        // follows showTitle alone.
                        BffBottomNavigationItem(
                            selected = selectedScreen.value == navTab.id,
                            onClick = {
                                this@BottomNavScreenFragment.selectTab(navTab, true)
                            },
                            icon = {
                                Box(
                                    modifier = Modifier
                                        .size(24.dp)
                                        .background(
                                            colorTools.getColor(color, ColorTools.FallbackColor.PRIMARY).toComposeColor()
                                        )
                                )
                            },
                            modifier = Modifier.weight(1f),
                            enabled = navTab.enabled,
                            label = if (showTitle && navTab.title.isNotBlank()) {{
                                BasicText(
                                    text = navTab.title,
                                    color = { colorTools.getColor(color, ColorTools.FallbackColor.PRIMARY).toComposeColor() }
                                )
                            }} else null,
                            showLabel = showTitle
                        )
                    }
                }
            }
        )
    }

    /**
     * Records the tab on the Ready screen and in the view model, then swaps child fragments.
     * Choosing the tab that is already visible only resets it to its root, and only when
     * execAction is true. Otherwise the visible child is hidden and the fragment tagged with the
     * tab id is shown; if the manager has none, the bottomFragments entry or a new
     * EmptyTabFragment is added under that tag.
     */
    fun selectTab(bottomNavTab: BffBottomNavItem, execAction: Boolean) {
        try {
            // Throws when the state is not Ready; the catch below drops it, so selecting a tab
            // before data arrives changes nothing.
            val bottomNavScreen = (viewModel.bffScreen.state.value as ScreenState.Ready<*>).data as BffBottomNavScreen
            bottomNavScreen.selectedTab = bottomNavTab
            viewModel.selectScreen(bottomNavTab.id)
            val fm = childFragmentManager
            // The visible child is treated as the current tab; when none is visible, as on the
            // first selection, nothing is hidden.
            val currentFragment = fm.fragments.firstOrNull { it.isVisible }
            var nextFragment = fm.findFragmentByTag(bottomNavTab.id)
            if (currentFragment != null && nextFragment != null && currentFragment === nextFragment) {
                if (execAction) {
                    (currentFragment as? ItemElemContainerFragment)?.navigateToRoot()
                }
            } else {
                val fragmentTransaction = fm.beginTransaction()
                if (nextFragment == null) {
                    val bottomTabFragment = bottomFragments[bottomNavTab.id] ?: EmptyTabFragment.newInstance(BffScreens.BffScreenRootType.IS_TAB_ROOT_SCREEN)
                    fragmentTransaction.add(R.id.screen_container, bottomTabFragment, bottomNavTab.id)
                    // add takes effect only at commit, so this lookup still returns null for the
                    // new fragment and show is skipped; the added fragment is not hidden, so it
                    // appears anyway.
                    nextFragment = fm.findFragmentByTag(bottomNavTab.id)
                }
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment)
                }
                if (nextFragment != null) {
                    fragmentTransaction.show(nextFragment)
                }
                // commitAllowingStateLoss lets the swap go through after the host's state was
                // saved, though the change is then missing from that saved state.
                fragmentTransaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Nothing happens if the selected tab has no entry or its fragment is not an
     * ItemElemContainerFragment.
     */
    fun navigate(action: BffAction) {
        val fragment = bottomFragments[viewModel.selectedScreen.value] as? ItemElemContainerFragment
        fragment?.navigate(action)
    }

    /**
     * Order matters: the view model is told first, a disabled back button stops all handling, then
     * the visible child may consume the press, and only when it does not return TRUE is this whole
     * screen closed.
     */
    override fun onBackPressed(): BffBackPressedType {
        viewModel.onBackPressed()
        if(viewModel.disableBackButton) {
            return BffBackPressedType.DISABLED
        }
        val fm = childFragmentManager
        val currentFragment = fm.fragments.firstOrNull { it.isVisible }
        if (currentFragment is BaseFragment) {
            val pressedType = currentFragment.onBackPressed()
            if (pressedType == BffBackPressedType.TRUE) {
                return BffBackPressedType.TRUE
            }
        }
        return closeScreen(viewModel, rootScreenType)
    }

    /**
     * Resume and suspend reach only the selected tab's fragment; hidden tabs get neither.
     */
    override fun runChildOnResume() {
        val fragment = bottomFragments[viewModel.selectedScreen.value] as? ItemElemContainerFragment
        fragment?.onCustomResume()
    }

    override fun runChildOnSuspend() {
        val fragment = bottomFragments[viewModel.selectedScreen.value] as? ItemElemContainerFragment
        fragment?.onCustomSuspend()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive fragment re-creation while the field set in newInstance does not, so
        // the flag is rebuilt here; a missing root type counts as not root.
        isRootScreen = arguments?.getString("screen_root_type")
            ?.let { it != BffScreens.BffScreenRootType.NONE.jsonName } ?: false
        // The scope gets a view-model binding and a module holding the screen name and data, and
        // is tied to the view model's clearing; inject runs last, so viewModel is usable only
        // after this chain.
        val fragmentScope = scope
        ViewModelUtil.installViewModelBinding(fragmentScope, this, BottomNavScreenViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this)
            .installModules(module {
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
            })
            .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Subscription and loading start before the Compose content exists; the composable reads
        // whatever state bffScreen holds when it first composes.
        viewModel.subscribeScreen()
        viewModel.loadData()

        // shake event
        initSensor { viewModel.onShake() }

        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView.rootView) { insetsView, insets ->
            ViewCompat.onApplyWindowInsets(insetsView, insets)
        }

        // A true value closes the screen, removes its key from the screen chain, and resets the
        // flag to false so the same event is not handled again.
        viewModel.onBackPressed.onEach { isPressed ->
            if (isPressed) {
                closeScreen(viewModel, rootScreenType)
                CoreApplication.INSTANCE?.removeScreenFromChain(viewModel.screenKey)
                viewModel.setOnBackPressed(false)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        // Actions without params are ignored.
        viewModel.navigateAction.onEach { action ->
            if (action.params != null) {
                navigate(action)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        val view = inflater.inflate(R.layout.fragment_screen_bottom_nav, container, false)
        view.findViewById<ComposeView>(R.id.compose_container).setContent {
            ThemeComponent(colorTools) {
                BottomNavScreenStateComponent()
            }
        }
        return view
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        // Each tab fragment is removed in its own transaction, and the map is cleared after the
        // removal loop.
        trycatch {
            bottomFragments.values.forEach {
                this@BottomNavScreenFragment.childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
        bottomFragments.clear()
        super.onDestroy()
    }

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreens.BffScreenRootType = BffScreens.BffScreenRootType.NONE
        ): BottomNavScreenFragment = BottomNavScreenFragment().apply {
            // screen_root_type is stored by its jsonName and read back in onCreate to rebuild
            // isRootScreen.
            val bundle = bundleOf("screen_data" to screenData, "screen_name" to screenName)
            bundle.putString("screen_root_type", screenRootType.jsonName)
            arguments = bundle
            // Any root type other than NONE marks this as a root screen. The flag is set on the
            // instance and read again from the arguments in onCreate.
            isRootScreen = screenRootType != BffScreens.BffScreenRootType.NONE
        }
    }
}
