/*
 * Creates the child fragment for one bottom-nav tab, once per tab. When the tab names an initial
 * screen, it builds a navigate action to that screen and encodes it as JSON with the view model's
 * serializer. It then stores the resulting fragment in the host fragment's bottomFragments map
 * under the tab id.
 */
package app.bottomnav.ui

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.widget.BffBottomNavItem
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

class BottomTabFragmentCreator(
    private val item: BffBottomNavItem,
    private val fragment: BottomNavScreenFragment,
) : () -> Unit {
  override fun invoke() {
    // A tab with an empty initial screen gets no fragment at all.
    if (item.initialScreen.isNotEmpty()) {
      val action =
          BffAction(
              _params =
                  fragment.viewModel.json.encodeToJsonElement(
                      BffNavigateActionParams(item.initialScreen, item.initialScreenType),
                  ),
          )
      // Only the first call for a tab id prefetches the screen and creates the fragment. Later
      // calls keep the cached entry.
      if (!fragment.bottomFragments.contains(item.id)) {
        fragment.viewModel.prefetchScreenModel(item.initialScreen)

        fragment.bottomFragments[item.id] =
            BffScreens.ItemElemContainer(
                    item.id,
                    fragment.viewModel.json.encodeToString(action),
                    BffScreens.BffScreenRootType.IS_TAB_ROOT_SCREEN,
                )
                .createFragment(fragment.childFragmentManager.fragmentFactory)
      }
    }
  }
}
