/*
 * Hosts a tabbed screen whose content follows the view model's screen state. A Compose component
 * shows loading, empty or error views, and in the ready state it renders the navbar and builds the
 * ViewPager2 tabs. initViewPager turns the visible tabs of a BffTabScreen into an ordered key list
 * and a key-to-fragment map, reuses fragments already built for the same key, and passes both to
 * PagerAdapter. On its first run it also wires the TabLayout through TabLayoutMediator. Tab
 * selection writes selectedTabId, and navigate, back press and resume/suspend forwarding use that
 * id to find the current tab's fragment. The order of setup matters: onCreate injects the view
 * model, onCreateView subscribes and loads, and onViewCreated binds the views that initViewPager
 * later uses.
 */
package io.appmaster.ui.screen.tab

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffSelectTabItemActionParams
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.app.BffScreens.BffScreenRootType.IS_MAIN_ROOT_SCREEN
import io.appmaster.ui.app.BffScreens.BffScreenRootType.IS_TAB_ROOT_SCREEN
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.CustomNavBar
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
import io.appmaster.ui.util.launchWhenStarted

import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

import tab.TabConfigLambda
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class TabScreenFragment : BaseFragment() {

    companion object {

        /**
         * Packs the arguments into a Bundle under fixed keys and marks the fragment as root for
         * any root type other than NONE; onCreate sets isRootScreen again from rootScreenType.
         */
        fun newInstance(
            screenData: String,
            screenName: String,
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false
        ): TabScreenFragment {
            return TabScreenFragment().also {
                val bundle = Bundle()
                bundle.putString("screen_data", screenData)
                bundle.putString("screen_name", screenName)
                bundle.putString("screen_root_type", screenRootType.jsonName)
                bundle.putBoolean("hide_navbar", hideNavbar)
                it.arguments = bundle
                it.isRootScreen = screenRootType != BffScreenRootType.NONE
            }
        }
    }

    /**
     * Chooses the view from the current screen state, and every shown branch records its render
     * time measured from now. In the loading branch a root screen asks a CoreApplication parent to
     * change the bottom toolbar state with true, and in the ready branch it passes false.
     */
    @Composable
    internal fun TabScreenStateComponent() {
        val now = System.currentTimeMillis()
        // remember keeps the same state holder across recompositions, and the when below reads its
        // current value each time.
        val screenState = remember { viewModel.bffScreen.state }
        when (screenState.value) {
            ScreenState.Loading -> {
                if (this.isRootScreen) {
                    (parentFragment as? CoreApplication)?.changeBottomToolbarState(true)
                }
                LoadingComponent(
                    modifier = Modifier.fillMaxSize(),
                    text = if (rootScreenType == IS_MAIN_ROOT_SCREEN) {
                        stringResource(R.string.loading_application)
                    } else ""
                )
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - now, true)
            }
            ScreenState.Empty -> {
                EmptyDataComponent(
                    refreshAction = {
                        loadDataOnRetry()
                    },
                )
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - now, true)
            }
            is ScreenState.Error -> {
                ErrorComponent(
                    message = (screenState.value as ScreenState.Error).errorMessage,
                    errorType = (screenState.value as ScreenState.Error).errorType,
                    errorAction = {
                        loadDataOnRefresh()
                    }
                )
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - now, true)
            }
            is ScreenState.Ready -> {
                if (this.isRootScreen) {
                    (parentFragment as? CoreApplication)?.changeBottomToolbarState(false)
                }
                val screen = (screenState.value as ScreenState.Ready<BffBaseScreen>).data as BffTabScreen
                // isRouteLoaded is set only below, after onStart. So once the view model reports
                // data and model present, onCreate runs before rendering and onStart after it in
                // the same composition, and later recompositions skip both.
                if (!isRouteLoaded) {
                    if (viewModel.isDataAndModelNotNull()) {
                        viewModel.onCreate()
                    }
                }
                renderTabScreen(screen)
                // Keyed on screen, so the tabs are rebuilt only when a different screen value
                // arrives, not on every recomposition.
                LaunchedEffect(screen) {
                    initViewPager(screen)
                }
                viewModel.saveScreenRenderTime(System.currentTimeMillis() - now, true)
                if (!isRouteLoaded) {
                    if (viewModel.isDataAndModelNotNull()) {
                        isRouteLoaded = true
                        viewModel.onStart()
                    }
                }
                // Moves the pager to the selected tab; if that id is not in tabKeys, indexOf
                // returns -1.
                if (screen.selectedTab != null) {
                    screen.selectedTab!!.let { selectedTab ->
                        this.selectedTabId = selectedTab.id
                        viewPager?.currentItem = tabKeys.indexOf(this.selectedTabId)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Rebuilds the tab list only when the visible ids differ from the adapter's keys. Example: old
     * keys [a, b] and visible tabs [a, c] keep a's fragment, create a new one for c and drop b. A
     * tab with an initial screen gets an item container fed with a navigate action, and any other
     * tab gets an EmptyTabFragment.
     */
    internal fun initViewPager(
        screen: BffTabScreen
    ) {
        screen.initBffTabs()
        // pagerAdapter is null on the first call, so the comparison fails and the lists are always
        // built then.
        val oldTabIds = pagerAdapter?.keys
        val newTabIds = screen.bffTabs.filter { it.isVisible }.map { it.id }
        if (oldTabIds != newTabIds) {
            // The old map is kept so fragments for surviving keys are reused instead of recreated.
            val oldTabFragments = this.tabFragments
            this.tabKeys = arrayListOf()
            this.tabFragments = LinkedHashMap()
            for (tab in screen.bffTabs) {
                if (tab.isVisible) {
                    val tabKey = tab.id
                    try {
                        // Duplicate ids are skipped, so only the first visible tab with a given id
                        // gets a page.
                        if (!tabKeys.contains(tabKey)) {
                            val keptFragment = oldTabFragments[tabKey]
                            if (keptFragment != null) {
                                tabFragments[tabKey] = keptFragment
                            } else if (tab.initialScreen.isNotEmpty()) {
                                val initialScreenAction = BffAction(
                                    _params = viewModel.json.encodeToJsonElement(
                                        BffNavigateActionParams(
                                            tab.initialScreen,
                                            tab.initialScreenType
                                        )
                                    )
                                )
                                viewModel.prefetchScreenModel(tab.initialScreen)
                                tabFragments[tabKey] = BffScreens.ItemElemContainer(
                                    tabKey,
                                    viewModel.json.encodeToString(initialScreenAction),
                                    IS_TAB_ROOT_SCREEN,
                                    true
                                ).createFragment(childFragmentManager.fragmentFactory)
                            } else {
                                tabFragments[tabKey] = EmptyTabFragment.newInstance(
                                    IS_TAB_ROOT_SCREEN
                                )
                            }
                            tabKeys.add(tabKey)
                        }
                    } catch (ex: Exception) {
                        ex.recordFirebaseException()
                    }
                }
            }
        }
        // update viewpager2
        if (pagerAdapter != null && viewPager?.adapter != null) {
            // The existing adapter is updated only when the keys changed, and updateSelectedTab
            // runs either way.
            if (pagerAdapter!!.keys != tabKeys) {
                pagerAdapter?.replace(tabKeys, tabFragments)
                viewPager?.invalidate()
            }
            updateSelectedTab()
        } else {
            pagerAdapter = PagerAdapter(
                this,
                tabKeys,
                tabFragments
            )
            viewPager?.adapter = pagerAdapter
            // ViewPager2 rejects a limit of 0, so the floor is 1; otherwise every tab stays alive,
            // for example 3 tabs give a limit of 3.
            viewPager?.offscreenPageLimit = tabKeys.size.coerceAtLeast(1)
            // Added only on the first build, so there is one listener; it reads tabKeys when a tab
            // is selected and so sees later replacements.
            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(item: TabLayout.Tab?) {
                    item?.let { tabItem ->
                        this@TabScreenFragment.selectedTabId = tabKeys[tabItem.position]
                        viewPager?.setCurrentItem(tabItem.position)
                        updateSelectedTab()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
            TabLayoutMediator(
                tabLayout!!, viewPager!!, TabConfigLambda(this, screen)
            ).attach()
        }
        // colorTools returns color strings that Color.parseColor turns into ints, each with a
        // fallback kind.
        tabLayout?.setBackgroundColor(
            Color.parseColor(
                colorTools.getColor(
                    color = screen.backgroundColor,
                    fallbackColor = ColorTools.FallbackColor.PRIMARY
                )
            )
        )
        val activeColor = colorTools.getColor(
            color = screen.activeColor,
            fallbackColor = ColorTools.FallbackColor.PRIMARY_TEXT
        )
        val activeUnderlineColor = colorTools.getColor(
            color = screen.activeUnderlineColor,
            fallbackColor = ColorTools.FallbackColor.PRIMARY_TEXT
        )
        val inactiveColor = colorTools.getColor(
            color = screen.inactiveColor,
            fallbackColor = ColorTools.FallbackColor.PRIMARY_TEXT
        )
        tabLayout?.setSelectedTabIndicatorColor(Color.parseColor(activeUnderlineColor))
        tabLayout?.setTabTextColors(Color.parseColor(inactiveColor), Color.parseColor(activeColor))
        // Counts all tabs, hidden ones included: 3 tabs give fixed mode and 4 give auto mode.
        if (screen.bffTabs.size < 4) {
            tabLayout?.tabMode = TabLayout.MODE_FIXED
        } else {
            tabLayout?.tabMode = TabLayout.MODE_AUTO
        }
    }

    private var isRootScreen: Boolean = false
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Maps tab id to its page fragment and is shared with the adapter.
     */
    private var tabFragments = LinkedHashMap<String, Fragment>()
    /**
     * Page order: position i in the pager shows the fragment for tabKeys[i].
     */
    internal var tabKeys = arrayListOf<String>()
    /**
     * Id of the current tab, used to look up its fragment for forwarded calls.
     */
    private var selectedTabId: String = ""

    val viewModel: TabScreenViewModel by inject()

    /**
     * Retry from the empty state: loads the screen again.
     */
    private fun loadDataOnRetry() = viewModel.loadData()

    /**
     * Retry from the error state: reloads the screen as a refresh.
     */
    private fun loadDataOnRefresh() = viewModel.loadData(isUpdate = true)

    /**
     * Draws the navbar only when the screen asks for it and the hide_navbar argument did not
     * suppress it.
     */
    @Composable
    fun renderTabScreen(
        screen: BffTabScreen
    ) {
        val displayMetrics = LocalContext.current.resources.displayMetrics
        if (screen.showNavbar && !(hideNavbar)) {
            CustomNavBar(
                colorTools = this.colorTools,
                content = {
                    // navbar height in px
                    val deviceTopBar = LocalDensity.current.run {
                        // 56dp is turned into pixels and divided by density below, giving dp
                        // again. For example, at density 2.75 it becomes 154px and then 56, and a
                        // 1080px wide screen gives 392.
                        56.dp.toPx()
                    }
                    val density = displayMetrics.density
                    val deviceWidth = (displayMetrics.widthPixels / density).toInt()
                    widgetRender.Render(
                        widgetWrapper = screen.navbar,
                        viewModel = viewModel,
                        parentHeight = (deviceTopBar / density).toInt(),
                        parentWidth = deviceWidth,
                    )
                }
            )
        }
    }

    /**
     * Writes back into the ready screen the tab whose id matches selectedTabId, or null when none
     * matches. The state component reads this value to position the pager, and the code assumes
     * the state is Ready.
     */
    private fun updateSelectedTab() {
        (viewModel.bffScreen.state.value as ScreenState.Ready<*>).let {
            val screen = it.data as BffTabScreen
            val selectedTab = screen.bffTabs.firstOrNull { it.id == selectedTabId }
            screen.selectedTab = selectedTab
        }
    }

    /**
     * Returns the first visible child fragment in the manager's order, or null when none is
     * visible.
     */
    fun getCurrenFragment(): Fragment? {
        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment.isVisible) {
                return fragment
            }
        }
        return null
    }

    /**
     * Forwards only to item container tabs; no selected tab, or any other fragment type, means
     * nothing happens.
     */
    fun navigate(action: BffAction) {
        val currentFragment = tabFragments[selectedTabId]
        if (currentFragment != null && currentFragment is ItemElemContainerFragment) {
            currentFragment.navigate(action)
        }
    }

    // support back press
    override fun onBackPressed(): BffBackPressedType {
        // The view model is told first, and only when it has not disabled the back button does the
        // selected tab get a chance to handle the press.
        this.viewModel.onBackPressed()
        if (viewModel.disableBackButton) {
            return BffBackPressedType.DISABLED
        }
        return try {
            pagerAdapter?.fragments?.get(selectedTabId)?.let { fragment: Fragment? ->
                if (fragment != null && fragment is BaseFragment) {
                    // This return leaves onBackPressed itself, so a child that handled the press
                    // keeps this screen open.
                    if (fragment.onBackPressed() == BffBackPressedType.TRUE) return BffBackPressedType.TRUE
                }
            }
            // Reached when the child did not handle the press, and also on any exception, so the
            // screen is then closed.
            closeScreen(this.viewModel, rootScreenType)
        } catch (ex: java.lang.Exception) {
            closeScreen(this.viewModel, rootScreenType)
        }
    }

    /**
     * Resume and suspend go only to the selected tab, and only if it is an item container.
     */
    override fun runChildOnResume() {
        val currentFragment = tabFragments[selectedTabId]
        if (currentFragment != null && currentFragment is ItemElemContainerFragment) {
            currentFragment.onCustomResume()
        }
    }

    override fun runChildOnSuspend() {
        val currentFragment = tabFragments[selectedTabId]
        if (currentFragment != null && currentFragment is ItemElemContainerFragment) {
            currentFragment.onCustomSuspend()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRootScreen = rootScreenType != BffScreenRootType.NONE
        val scope = scope
        // The view model binding and the modules naming screenName and screenData must be
        // installed before inject, and viewModel must not be read before this.
        ViewModelUtil.installViewModelBinding(scope, this, TabScreenViewModel::class.java, null)
        scope.closeOnViewModelCleared(this)
            .installModules(
                module {
                    bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                    bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
                }
            )
            .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // subscribe screen
        viewModel.subscribeScreen()
        // load data
        viewModel.loadData()
        // register shake listener
        initSensor {
            viewModel.onShake()
        }
        // A true value closes the screen and removes it from the chain, and the flag is reset to
        // false so a later true counts as a new request.
        viewModel.onBackPressed.onEach {
            if (it) {
                closeScreen(viewModel, rootScreenType)
                CoreApplication.INSTANCE?.removeScreenFromChain(viewModel.screenKey)
                viewModel.setOnBackPressed(false)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        // All three collectors are bound to the view lifecycle scope and run only while it is
        // started.
        viewModel.navigateAction.onEach {
            navigate(it)
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        // Decodes the params as a tab selection and moves the pager to that key's index; trycatch
        // surrounds both decoding and paging.
        viewModel.selectTabItemAction.onEach {
            trycatch {
                it.params?.let { params ->
                    val selectTabItemActionParams =
                        viewModel.json.decodeFromJsonElement<BffSelectTabItemActionParams>(params)
                    viewPager?.setCurrentItem(tabKeys.indexOf(selectTabItemActionParams.item))
                }
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)
        return inflater.inflate(R.layout.fragment_screen_tabs, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The views are bound before the Compose content is set, so initViewPager, launched from
        // composition, can find them.
        viewPager = view.findViewById(R.id.tab_viewpager)
        tabLayout = view.findViewById(R.id.tab_layout)
        view.findViewById<ComposeView>(R.id.compose_container).setContent {
            ThemeComponent(colorTools) {
                TabScreenStateComponent()
            }
        }
    }

    /**
     * Drops view references and both tab collections before the superclass teardown.
     */
    override fun onDestroy() {
        this.viewModel.onDestroy()
        viewPager = null
        tabLayout = null
        tabKeys.clear()
        tabFragments.clear()
        super.onDestroy()
    }

    /**
     * Serves pages from the shared key list and fragment map, with item ids taken from each key's
     * hash code.
     */
    class PagerAdapter(
        val fragment: BaseFragment,
        var keys: ArrayList<String>,
        var fragments: Map<String, Fragment>
    ) :
        FragmentStateAdapter(fragment) {

        /**
         * Swaps both collections together and reports a full data change, so the pager rechecks
         * every item.
         */
        fun replace(newKeys: ArrayList<String>, newFragments: Map<String, Fragment>) {
            keys = newKeys
            fragments = newFragments
            this.notifyDataSetChanged()
        }

        override fun getItemCount(): Int = keys.size

        override fun getItemId(position: Int): Long {
            return keys[position].hashCode().toLong()
        }

        /**
         * Must agree with getItemId so that FragmentStateAdapter keeps fragments whose keys
         * survive a replace and removes the others.
         */
        override fun containsItem(itemId: Long): Boolean {
            return keys.map { it.hashCode().toLong() }.contains(itemId)
        }

        /**
         * Returns the stored fragment, or a fresh EmptyTabFragment when the key has none.
         */
        override fun createFragment(position: Int): Fragment = fragments[keys[position]] ?: EmptyTabFragment.newInstance(
            IS_TAB_ROOT_SCREEN
        )
    }
}
