/*
 * Sends a screen action for the screen fragment in the container's child slot. It finds the
 * BaseFragment hosted in ftc_container, decodes its screen data and posts a BffAction of the
 * stored type to the outer fragment's view model.
 */
package itemaction

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.R
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.screen.itemelem.ItemElemContainerFragment

class NavigateToScreenAction(
    val fragment: ItemElemContainerFragment,
    val actionType: BffActionType
) : () -> Unit {

    override fun invoke() {
        val fragment = fragment.childFragmentManager.findFragmentById(R.id.ftc_container) as? BaseFragment
        if (fragment != null) {
            val decodeScreenData = fragment.decodeScreenData()
            // Nothing is sent if no BaseFragment is found or its screen data decodes to null.
            if (decodeScreenData != null) {
                this.fragment.viewModel.sendAction(BffAction(
                    key = System.currentTimeMillis().toString(),
                    target = decodeScreenData.screen,
                    targetType = decodeScreenData.screenType,
                    action = actionType,
                ))
            }
        }
    }

}
