/*
 * Hosts a nested stack of child screens inside this fragment's own container view, driven by a
 * Cicerone router looked up under a random per-instance tag. navigate decodes the navigation
 * parameters from an action, asks EventBus for the target screen, and then edits the chain list to
 * match the command it gives the router. The chain list, currentScreen and lastNavParams are
 * shared by navigate, navigateToRoot and onBackPressed. onCreate must inject and decode the screen
 * params before onViewCreated shows the first screen through navigateToCurrent; onCreateView
 * attaches the navigator and onDestroy detaches it.
 */
package io.appmaster.ui.screen.itemelem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.trigger.params.BffUseExistingType
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.LocalCiceroneHolder
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.EventBus
import io.appmaster.ui.screen.sheet.SheetScreenFragment
import io.appmaster.ui.screen.v4.sheet.V4SheetScreenFragment
import java.util.UUID
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject

class ItemElemContainerFragment : BaseFragment() {

  /**
   * Lazy because requireActivity needs an attached fragment; the navigator is first built in
   * onCreateView.
   */
  private val navigator by lazy {
    AppNavigator(requireActivity(), R.id.ftc_container, childFragmentManager)
  }

  private val ciceroneHolder: LocalCiceroneHolder by inject()
  private val viewModel: ItemElemContainerViewModel by inject()

  // Key of this container's own Cicerone instance
  private val containerTag = UUID.randomUUID().toString()
  /**
   * A getter, so each use asks the holder again with containerTag.
   */
  private val cicerone: Cicerone<Router>
    get() = ciceroneHolder.getCicerone(containerTag)
  /**
   * Params of the last screen that EventBus resolved; a later REPLACE reads them to decide whether
   * it inherits tab-root status.
   */
  private var lastNavParams: BffNavigateActionParams? = null
  /**
   * Screen that navigateToRoot returns to; it is set when setCurrent is true and by every ROOT
   * navigation with useExisting NO.
   */
  private var currentScreen: FragmentScreen? = null
  /**
   * Screens in the router's stack, oldest first, kept in step with each router command so that
   * refresh and MOVE_TOP can inspect and rebuild the stack.
   */
  private val chain = arrayListOf<FragmentScreen>()

  /**
   * Null when nothing is shown yet or the child is not a SheetScreenFragment.
   */
  val currentSheetScreen: SheetScreenFragment?
    get() = childFragmentManager.findFragmentById(R.id.ftc_container) as? SheetScreenFragment

  /** The view model of the sheet screen shown, a legacy or a v4 one. */
  val currentSheetViewModel: BffViewModel?
    get() = currentSheetScreen?.viewModel ?: (childFragmentManager.findFragmentById(R.id.ftc_container) as? V4SheetScreenFragment)?.viewModel

  val router: Router
    get() = cicerone.router

  /**
   * Throws inside trycatch if the action has no params.
   */
  fun navigate(navigate: BffAction, refresh: Boolean = false, setCurrent: Boolean = false) {
    trycatch {
      var navParams = viewModel.json.decodeFromJsonElement<BffNavigateActionParams>(navigate.params!!)

      // ROOT gives a tab-root screen. REPLACE after a ROOT navigation also gives a tab root,
      // because the new screen takes the root's place; REPLACE after ADD gives NONE.
      val rootScreenType = if (navParams.navType.isRoot) {
        BffScreenRootType.IS_TAB_ROOT_SCREEN
      } else if (navParams.navType.isReplace) {
        val lastNavParams = lastNavParams
        if (lastNavParams?.navType?.isRoot == true) {
          BffScreenRootType.IS_TAB_ROOT_SCREEN
        } else {
          BffScreenRootType.NONE
        }
      } else {
        BffScreenRootType.NONE
      }

      // If the top of the chain already has the target key, the screen only gets REFRESH_DATA.
      // Otherwise the navigation is forced to a fresh root, but rootScreenType was computed above
      // and does not change.
      if (refresh) {
        val lastScreen = chain.lastOrNull()
        if (lastScreen?.screenKey == navParams.screen) {
          val refreshAction = BffAction(
            System.currentTimeMillis().toString(),
            navParams.screen,
            navParams.screenType,
            BffActionType.REFRESH_DATA
          )
          viewModel.sendAction(refreshAction)
          return@trycatch
        } else {
          navParams = navParams.apply {
            useExisting = BffUseExistingType.NO
            navType = BffNavigationType.ROOT
          }
        }
      }

      // A null screen skips everything below, leaving the chain and lastNavParams untouched.
      EventBus.getScreenByType(
        viewModel.json,
        navigate,
        navParams,
        containerTag,
        rootScreenType,
        hideNavbar
      )?.also { screen ->
        lastNavParams = navParams.copy()
        if (setCurrent) {
          currentScreen = screen
        }

        when (navParams.useExisting) {
          // Removes every entry with the same key, appends the new screen and rebuilds the whole
          // stack: [A,B,C] with target B becomes [A,C,B].
          BffUseExistingType.MOVE_TOP -> {
            chain.reversed().forEach { item ->
              if (item.screenKey == screen.screenKey) {
                chain.remove(item)
              }
            }
            chain.add(screen)
            router.newRootChain(*chain.toTypedArray())
          }

          // If the key is present, entries above it are dropped ([A,B,C] with target B becomes
          // [A,B]) and the router pops back. Otherwise the screen is pushed.
          BffUseExistingType.BACK_TO_SCREEN -> {
            val hasElem = chain.any { item -> item.screenKey == screen.screenKey }
            if (hasElem) {
              for (item in chain.reversed()) {
                if (screen.screenKey == item.screenKey) break
                chain.remove(item)
              }
              router.backTo(screen)
            } else {
              chain.add(screen)
              router.navigateTo(screen)
            }
          }

          BffUseExistingType.NO -> {
            // Navigation types other than these three do nothing.
            when (navParams.navType) {
              BffNavigationType.REPLACE -> {
                chain.removeLastOrNull()
                chain.add(screen)
                router.replaceScreen(screen)
              }

              BffNavigationType.ADD -> {
                chain.add(screen)
                router.navigateTo(screen)
              }

              BffNavigationType.ROOT -> {
                chain.clear()
                chain.add(screen)
                currentScreen = screen
                router.newRootScreen(screen)
              }

              else -> null
            }
          }

          else -> null
        }
      }
    }
  }

  /**
   * Rebuilds this container's own screen as a ROOT navigation, editing the view model's stored
   * params and action in place.
   */
  fun navigateToCurrent(setCurrent: Boolean = false) {
    trycatch {
      val navParams = viewModel.screenParams!!.apply { navType = BffNavigationType.ROOT }
      val action = viewModel.screenNavigateAction!!.apply {
        params = viewModel.json.encodeToJsonElement(navParams)
      }
      navigate(action, setCurrent = setCurrent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Installed before inject(this) so that the viewModel field can be supplied.
    ViewModelUtil.installViewModelBinding(scope, this, ItemElemContainerViewModel::class.java, null)
    scope
      .closeOnViewModelCleared(this)
      .installModules(
        module {
          // Makes this fragment's screenName and screenData injectable under the ScreenName and
          // ScreenData qualifiers.
          bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
          bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
        }
      )
      .inject(this)

    // Fills screenParams, which navigateToCurrent, onCustomResume and onCustomSuspend read later.
    viewModel.decodeScreenParams()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Runs on every view creation, but the navigator is only removed in onDestroy.
    cicerone.getNavigatorHolder().setNavigator(navigator)
    return inflater.inflate(R.layout.fragment_elem_container, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()

    cicerone.getNavigatorHolder().removeNavigator()
    // chain and lastNavParams follow the child screens' stack, which outlives a view rebuild.
    chain.clear()
    lastNavParams = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    trycatch {
      // Only fills an empty container, so child fragments restored after recreation are not
      // replaced.
      if (childFragmentManager.findFragmentById(R.id.ftc_container) == null) {
        navigateToCurrent(setCurrent = true)
      }
    }
  }

  /**
   * The child screen handles back first; if it consumes it, the chain's top entry is dropped.
   * Otherwise a non-root container asks the view model to exit and reports TRUE, and a root
   * container reports FALSE.
   */
  override fun onBackPressed(): BffBackPressedType {
    val fragment = childFragmentManager.findFragmentById(R.id.ftc_container)
    if (fragment is BaseFragment) {
      val backPressedType = fragment.onBackPressed()
      if (backPressedType == BffBackPressedType.TRUE) {
        chain.removeLastOrNull()
        return BffBackPressedType.TRUE
      }
    }
    val hasRoot = rootScreenType != BffScreenRootType.NONE
    if (!hasRoot) {
      viewModel.exit()
    }
    return when (hasRoot) {
      true -> BffBackPressedType.FALSE
      false -> BffBackPressedType.TRUE
    }
  }

  /**
   * Sends ON_RESUME for this container's own screen, with the current time as the action id. Does
   * nothing before screenParams is decoded.
   */
  fun onCustomResume() {
    trycatch {
      viewModel.screenParams?.let { params ->
        viewModel.sendAction(
          BffAction(
            System.currentTimeMillis().toString(),
            params.screen,
            params.screenType,
            BffActionType.ON_RESUME
          )
        )
      }
    }
  }

  /**
   * Same as onCustomResume, but sends ON_SUSPEND.
   */
  fun onCustomSuspend() {
    trycatch {
      viewModel.screenParams?.let { params ->
        viewModel.sendAction(
          BffAction(
            System.currentTimeMillis().toString(),
            params.screen,
            params.screenType,
            BffActionType.ON_SUSPEND
          )
        )
      }
    }
  }

  /**
   * Pops back to currentScreen and resets the chain to that single screen. Does nothing if no
   * current screen was set.
   */
  fun navigateToRoot() {
    trycatch {
      currentScreen?.also {
        router.backTo(it)
        chain.clear()
        chain.add(it)
      }
    }
  }

  companion object {

    /**
     * Packs the arguments under fixed keys, storing the root type as its jsonName string.
     */
    fun newInstance(
      screenData: String,
      screenName: String,
      screenRootType: BffScreenRootType = BffScreenRootType.NONE,
      hideNavbar: Boolean = false
    ): ItemElemContainerFragment {
      return ItemElemContainerFragment().apply {
        arguments = Bundle().apply {
          putString("screen_data", screenData)
          putString("screen_name", screenName)
          putString("screen_root_type", screenRootType.jsonName)
          putBoolean("hide_navbar", hideNavbar)
        }
      }
    }
  }
}
