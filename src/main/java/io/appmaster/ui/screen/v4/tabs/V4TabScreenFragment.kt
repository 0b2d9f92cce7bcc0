/*
 * Hosts a tabbed screen whose tabs come from the view model's screen state. A Compose container
 * shows a loading, empty, error or ready view. On a ready screen it builds one child fragment per
 * visible tab and feeds them to a ViewPager2 linked to a TabLayout. The selected tab is held in
 * three places kept in step: selectedTabId on the fragment, the pager's current item and
 * selectedTab in the V4TabsState, with TabSelectedListener and syncSelectedTab carrying taps back
 * into state. Flows from the view model drive back handling, navigation into the selected tab and
 * tab selection set from code.
 */
package io.appmaster.ui.screen.v4.tabs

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
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffSelectTabItemActionParams
import io.appmaster.sdk.entity.v4.screen.V4ScreenState
import io.appmaster.sdk.entity.v4.screen.V4TabScreen
import io.appmaster.sdk.entity.v4.screen.V4TabsState
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.app.BffScreens.BffScreenRootType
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
import io.appmaster.ui.screen.tab.EmptyTabFragment
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class V4TabScreenFragment : BaseFragment() {
    /**
     * Set both by newInstance and again in onCreate from rootScreenType; when true, the loading
     * and ready states call changeBottomToolbarState on a parent CoreApplication.
     */
    var isRootScreen = false
    /**
     * Filled in by the inject(this) call at the end of onCreate.
     */
    val viewModel: V4TabScreenViewModel by EagerDelegateProvider(V4TabScreenViewModel::class.java)

    var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var pagerAdapter: PagerAdapter? = null

    /**
     * Maps each tab id to the child fragment shown for it, in display order; initViewPager
     * rebuilds it and reuses entries for ids that stay visible.
     */
    private var tabFragments = LinkedHashMap<String, Fragment>()
    /**
     * Ids of the visible tabs in pager order, so tabKeys[position] is the tab shown at that page
     * position.
     */
    var tabKeys = arrayListOf<String>()

    /**
     * Empty until a tab is chosen; used to find the child fragment for navigation, back presses
     * and resume or suspend.
     */
    var selectedTabId = ""

    @Composable
    private fun TabScreenStateComponent() {
        // Taken at the start of each composition; every branch below passes the time elapsed since
        // then to saveScreenRenderTime.
        val startTime = System.currentTimeMillis()
        val screenState = remember { viewModel.v4Screen.view }
        val v4State = remember { viewModel.v4Screen.state }
        // Nothing is drawn unless the state is a V4TabsState; any other state type leaves the
        // container blank.
        val tabsState = v4State.value as? V4TabsState
        if (tabsState != null) {
            when (screenState.value) {
                ScreenState.Loading -> {
                    // Root screens pass true to the parent's changeBottomToolbarState while
                    // loading and false once ready.
                    if (isRootScreen) {
                        (parentFragment as? CoreApplication)?.changeBottomToolbarState(true)
                    }
                    LoadingComponent(
                        Modifier.fillMaxSize(),
                        if (rootScreenType == BffScreenRootType.IS_MAIN_ROOT_SCREEN) {
                            stringResource(R.string.loading_application)
                        } else {
                            ""
                        }
                    )
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
                }

                ScreenState.Empty -> {
                    // The retry actions in the empty and error views call loadData again, which
                    // sends the view state back through these branches.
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

                is ScreenState.Ready<*> -> {
                    if (isRootScreen) {
                        (parentFragment as? CoreApplication)?.changeBottomToolbarState(false)
                    }
                    val screen = (screenState.value as ScreenState.Ready<*>).data as V4TabScreen
                    // On the first ready composition with data and model present, onCreate fires
                    // here before rendering and onStart after it; isRouteLoaded is set together
                    // with onStart, so neither fires again on recomposition.
                    if (!isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                        viewModel.onCreate()
                    }
                    RenderTabScreen(screen, tabsState)
                    // Keyed on the screen object, so the pager is set up after composition and
                    // again only when a different screen instance arrives, not on every
                    // recomposition.
                    LaunchedEffect(screen) {
                        initViewPager(screen, tabsState)
                    }
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
                    if (!isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                        isRouteLoaded = true
                        viewModel.onStart()
                    }
                    // Pushes the state's selected tab into selectedTabId and the pager; after a
                    // tap has gone through TabSelectedListener, this selects the page that is
                    // already shown.
                    if (tabsState.selectedTab != null) {
                        selectedTabId = tabsState.selectedTab!!.id
                        viewPager?.setCurrentItem(tabKeys.indexOf(selectedTabId))
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Builds or refreshes the tab pages from the state's bffTabs once initBffTabs has run, then
     * restyles the tab bar.
     */
    private fun initViewPager(screen: V4TabScreen, state: V4TabsState) {
        screen.initBffTabs()
        val currentKeys = pagerAdapter?.keys
        val visibleTabIds = state.bffTabs.filter { it.visible }.map { it.id }
        // The pages are rebuilt only when the visible ids differ from the adapter's keys. For tabs
        // a (visible), b (hidden) and c (visible), the ids are [a, c]; if the adapter already
        // holds [a, c], tabKeys and tabFragments stay as they are.
        if (currentKeys != visibleTabIds) {
            tabKeys = arrayListOf()
            // The old map is kept aside so that fragments for ids that stay visible are reused
            // rather than created again.
            val previousFragments = tabFragments
            tabFragments = LinkedHashMap()
            for (tab in state.bffTabs) {
                if (tab.visible) {
                    val id = tab.id
                    try {
                        // A duplicated id keeps only its first visible occurrence.
                        if (!tabKeys.contains(id)) {
                            val previousFragment = previousFragments[id]
                            if (previousFragment != null) {
                                tabFragments[id] = previousFragment
                            } else if (tab.initialScreen.isNotEmpty()) {
                                // A tab with an initial screen gets an ItemElemContainer whose
                                // argument is a serialized navigate action naming that screen and
                                // its type from app settings; the type is null when the settings
                                // or the id lookup give none, and the screen model is prefetched
                                // before the fragment is created.
                                val json = viewModel.json
                                val params = BffNavigateActionParams(
                                    tab.initialScreen,
                                    viewModel.appSettings?.getScreenIds()?.get(tab.initialScreen)?.type
                                )
                                val action = BffAction(_params = json.encodeToJsonElement(params))
                                viewModel.prefetchScreenModel(tab.initialScreen)
                                tabFragments[id] = BffScreens.ItemElemContainer(
                                    id,
                                    viewModel.json.encodeToString(action),
                                    BffScreenRootType.IS_TAB_ROOT_SCREEN,
                                    true
                                ).createFragment(childFragmentManager.fragmentFactory)
                            } else {
                                // Tabs with no initial screen get a placeholder fragment.
                                tabFragments[id] = EmptyTabFragment.newInstance(BffScreenRootType.IS_TAB_ROOT_SCREEN)
                            }
                            // Added only after its fragment is stored, so every key in tabKeys has
                            // an entry in tabFragments.
                            tabKeys.add(id)
                        }
                    } catch (e: Exception) {
                        // A tab that throws is recorded and left out of tabKeys, so the pager
                        // shows the remaining tabs.
                        recordFirebaseException(e)
                    }
                }
            }
        }

        // With no visible tabs nothing below runs, and the pager and tab bar keep whatever they
        // showed before.
        if (tabKeys.size != 0) {
            if (pagerAdapter != null && viewPager?.adapter != null) {
                // The existing adapter gets new keys only when they changed; the selected tab is
                // written back to state in both cases.
                if (pagerAdapter!!.keys != tabKeys) {
                    pagerAdapter?.replace(tabKeys, tabFragments)
                    viewPager?.invalidate()
                }
                syncSelectedTab()
            } else {
                // First setup attaches the adapter, the tap listener and the mediator; later calls
                // take the branch above because pagerAdapter is set by then.
                val adapter = PagerAdapter(this, tabKeys, tabFragments)
                pagerAdapter = adapter
                viewPager?.adapter = adapter
                // The limit equals the tab count, so pages stay alive when swiped away instead of
                // being created again.
                viewPager?.offscreenPageLimit = tabKeys.size
                tabLayout?.addOnTabSelectedListener(TabSelectedListener(this))
                // The mediator titles each tab by finding the id at that position in bffTabs; the
                // title is null if no tab matches.
                TabLayoutMediator(tabLayout!!, viewPager!!) { tab, position ->
                    tab.text = state.bffTabs.firstOrNull { it.id == tabKeys[position] }?.title
                }.attach()
            }
            // Colours come from colorTools as strings that Color.parseColor turns into ints, with
            // PRIMARY passed as the fallback for the background and PRIMARY_TEXT for the others.
            tabLayout?.setBackgroundColor(
                Color.parseColor(colorTools.getColor(state.backgroundColor, ColorTools.FallbackColor.PRIMARY))
            )
            val activeColor = colorTools.getColor(state.activeColor, ColorTools.FallbackColor.PRIMARY_TEXT)
            val underlineColor = colorTools.getColor(state.activeUnderlineColor, ColorTools.FallbackColor.PRIMARY_TEXT)
            val inactiveColor = colorTools.getColor(state.inactiveColor, ColorTools.FallbackColor.PRIMARY_TEXT)
            tabLayout?.setSelectedTabIndicatorColor(Color.parseColor(underlineColor))
            tabLayout?.setTabTextColors(Color.parseColor(inactiveColor), Color.parseColor(activeColor))
            // A fixed behaviour uses MODE_FIXED; otherwise MODE_AUTO lets TabLayout choose between
            // fixed and scrollable layout.
            tabLayout?.tabMode = if (state.tabsBehavior.isFixed) TabLayout.MODE_FIXED else TabLayout.MODE_AUTO
        }
    }

    @Composable
    fun RenderTabScreen(screen: V4TabScreen, state: V4ScreenState) {
        val configuration = LocalContext.current.resources.displayMetrics
        if (screen.showNavbar && hideNavbar.not()) {
            CustomNavBar(colorTools) {
                // The nav bar gets a 56dp height and the screen width, both converted back to dp.
                // At density 2.75, 56dp is 154px and 154 / 2.75 = 56; a width of 1080px gives 1080
                // / 2.75 ≈ 392.7, truncated to 392.
                val height = LocalDensity.current.run {
                    56.dp.toPx()
                }

                widgetRender.Render(
                    widgetWrapper = screen.navbar,
                    viewModel = viewModel,
                    parentHeight = (height / configuration.density).toInt(),
                    parentWidth = (configuration.widthPixels / configuration.density).toInt(),
                    isNavbarRootStack = true
                )
            }
        }
    }

    /**
     * Stores the tab whose id matches selectedTabId as the state's selectedTab, or null when none
     * matches; the cast throws if the state is not a V4TabsState.
     */
    fun syncSelectedTab() {
        val tabsState = viewModel.v4Screen.state.value as V4TabsState
        val selectedTab = tabsState.bffTabs.firstOrNull {
            it.id == selectedTabId
        }
        tabsState.selectedTab = selectedTab
    }

    /**
     * Returns the first visible child fragment, or null when none is visible.
     */
    fun getCurrenFragment() = childFragmentManager.fragments.firstOrNull { it.isVisible }

    /**
     * Only the selected tab receives navigation, and only when its fragment is an
     * ItemElemContainerFragment; in every other case the action is dropped.
     */
    fun navigate(action: BffAction) {
        val fragment = tabFragments[selectedTabId]

        if (fragment != null && fragment is ItemElemContainerFragment) {
            fragment.navigate(action)
        }
    }

    override fun onBackPressed(): BffBackPressedType {

        // The view model is told of each press before the disabled check, including presses that
        // are then refused.
        viewModel.onBackPressed()
        if (viewModel.disableBackButton) {
            return BffBackPressedType.DISABLED
        }

        // Looked up in the adapter's map rather than in tabFragments; it is null before the
        // adapter exists.
        val fragment = pagerAdapter?.fragments?.get(selectedTabId)

        try {
            if (fragment != null && fragment is BaseFragment) {
                val backPressedType = fragment.onBackPressed()
                // TRUE means the child handled the press; any other result, or an exception from
                // the child, closes this screen instead.
                if (backPressedType == BffBackPressedType.TRUE) return BffBackPressedType.TRUE
            }

            return closeScreen(viewModel, rootScreenType)
        } catch (e: Exception) {
            return closeScreen(viewModel, rootScreenType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recomputed here because a fragment that the system creates again does not keep fields
        // set in newInstance.
        isRootScreen = rootScreenType != BffScreenRootType.NONE
        val screenScope = scope
        // Installs the view-model binding in this screen's scope, ties the scope to the view model
        // being cleared and binds the screen name and data as named strings. Only then does
        // inject(this) fill the injected members.
        ViewModelUtil.installViewModelBinding(screenScope, this, V4TabScreenViewModel::class.java, null)
        screenScope.closeOnViewModelCleared(this)
            .installModules(module {
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
            })
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Subscription and the first load start before the view exists; the Compose content reads
        // their results later.
        viewModel.subscribeScreen()
        viewModel.loadData()
        initSensor {
            viewModel.onShake()
        }
        // When the view model raises the back flag, the screen closes, is removed from the app's
        // screen chain, and the flag is set back to false.
        viewModel.onBackPressed.onEach {
            if (it) {
                closeScreen(viewModel, rootScreenType)
                CoreApplication.INSTANCE?.removeScreenFromChain(viewModel.screenKey)
                viewModel.setOnBackPressed(false)
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)
        viewModel.navigateAction.onEach {
            navigate(it)
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)

        // Decodes the target tab id from the action params and moves the pager to it; trycatch
        // wraps a failed decode, and actions without params are ignored.
        viewModel.selectTabItemAction.onEach { action ->
            trycatch {
                val params = action.params
                if (params != null) {
                    val selectParams = viewModel.json.decodeFromJsonElement<BffSelectTabItemActionParams>(params)
                    viewPager?.setCurrentItem(tabKeys.indexOf(selectParams.item))
                }
            }
        }.launchWhenStarted(viewLifecycleOwner.lifecycleScope)
        return inflater.inflate(R.layout.fragment_screen_tabs, container, false)
    }

    /**
     * The view model is told first, then the view and tab references are dropped before the base
     * class runs.
     */
    override fun onDestroy() {
        viewModel.onDestroy()
        viewPager = null
        tabLayout = null
        tabKeys.clear()
        tabFragments.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are found before setContent, because initViewPager, run from the Compose
        // content, uses them and dereferences both with !! when first attaching the mediator.
        viewPager = view.findViewById(R.id.tab_viewpager)
        tabLayout = view.findViewById(R.id.tab_layout)
        view.findViewById<ComposeView>(R.id.compose_container).setContent {
            ThemeComponent(colorTools) {
                TabScreenStateComponent()
            }
        }
    }

    /**
     * Resume and suspend go only to the selected tab's fragment, and only when it is an
     * ItemElemContainerFragment.
     */
    override fun runChildOnResume() {
        val fragment = tabFragments[selectedTabId]

        if (fragment != null && fragment is ItemElemContainerFragment) {
            fragment.onCustomResume()
        }
    }

    override fun runChildOnSuspend() {
        val fragment = tabFragments[selectedTabId]

        if (fragment != null && fragment is ItemElemContainerFragment) {
            fragment.onCustomSuspend()
        }
    }

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String,
            screenRootType: BffScreenRootType = BffScreenRootType.NONE,
            hideNavbar: Boolean = false
        ) =
            V4TabScreenFragment().apply {
                // The arguments carry the screen data, the name, the root type's jsonName and the
                // navbar flag.
                arguments = bundleOf(
                    "screen_data" to screenData,
                    "screen_name" to screenName,
                ).apply {
                    putString("screen_root_type", screenRootType.jsonName)
                    putBoolean("hide_navbar", hideNavbar)
                }
                this.isRootScreen = screenRootType != BffScreenRootType.NONE
            }
    }

    class PagerAdapter(
        val fragment: BaseFragment,
        var keys: ArrayList<String>,
        var fragments: Map<String, Fragment>,
    ) : FragmentStateAdapter(fragment) {
        // Item ids are derived from the tab keys so pages survive a reorder
        override fun getItemId(position: Int): Long {
            // A key such as "home" gets the id "home".hashCode() widened to Long, so the same key
            // always gives the same id.
            return keys[position].hashCode().toLong()
        }

        /**
         * Hashes every current key on each call; an id counts as present if any key hashes to it.
         */
        override fun containsItem(itemId: Long): Boolean {
            return keys.map {
                return@map it.hashCode().toLong()
            }.contains(itemId)
        }

        override fun createFragment(position: Int): Fragment {
            val fragmentKey = keys[position]
            // A key with no stored fragment gets a new placeholder page.
            return fragments[fragmentKey] ?: EmptyTabFragment.newInstance(
                BffScreenRootType.IS_TAB_ROOT_SCREEN
            )
        }

        override fun getItemCount(): Int = keys.size

        /**
         * Swaps both collections and reports a full change; FragmentStateAdapter then uses
         * getItemId and containsItem to keep the pages whose keys remain and remove the rest.
         */
        fun replace(newKeys: ArrayList<String>, newFragments: Map<String, Fragment>) {
            keys = newKeys
            fragments = newFragments
            this.notifyDataSetChanged()
        }
    }
}
