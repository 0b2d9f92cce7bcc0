/*
 * Prepares a tab's root screen ahead of use. It builds a navigate action for the tab's initial
 * screen, asks the view model to prefetch that screen's model, and caches a fragment created from
 * the action in the fragment's bottomFragments map, keyed by tab id.
 */
package bottomnav

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.widget.V4Tab
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment
import kotlinx.serialization.json.encodeToJsonElement

class PrefetchTabScreenLambda(private val tab: V4Tab, private val fragment: V4BottomNavScreenFragment) : () -> Unit {
    override fun invoke() {
        // Tabs with an empty initialScreen are skipped entirely.
        if (tab.initialScreen.isNotEmpty()) {
            val action = BffAction(
                _params = fragment.viewModel.json.encodeToJsonElement(
                    BffNavigateActionParams(
                        tab.initialScreen,
                        fragment.viewModel.appSettings?.getScreenIds()?.get(tab.initialScreen)?.type,
                    )
                )
            )
            // Only the first call per tab id prefetches and creates a fragment; later calls leave
            // the cached one in place.
            if (!fragment.bottomFragments.containsKey(tab.id)) {
                fragment.viewModel.prefetchScreenModel(tab.initialScreen)
                fragment.bottomFragments[tab.id] = BffScreens.ItemElemContainer(
                    tab.id,
                    fragment.viewModel.json.encodeToString(BffAction.serializer(), action),
                    BffScreens.BffScreenRootType.IS_TAB_ROOT_SCREEN
                ).createFragment(fragment.childFragmentManager.fragmentFactory)
            }
        }
    }
}
