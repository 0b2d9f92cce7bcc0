/*
 * Opens the bottom sheet for a screen when a binding exists and the percentage is nonzero. It sets
 * the half-expanded ratio and the given state, wires a background click listener and a slide
 * callback. It then either creates and attaches the sheet's screen fragment or navigates the
 * existing one to the action. Finally it shows the background layer and sends ON_SUSPEND to the
 * app screen.
 */
package me

import android.util.Log
import android.view.View
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.R
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.BottomSheetSlideCallback as OpenBottomSheetCallback
import io.appmaster.ui.screen.itemelem.ItemElemContainerFragment
import kotlinx.serialization.encodeToString

class OpenBottomSheetAction(
    private val coreApp: CoreApplication,
    private val bffAction: BffAction,
    private val maxOpen: Int,
    private val screenKey: String,
    private val state: Int
) : () -> Unit {

    override fun invoke() {
        coreApp.binding?.also { binding ->

            Log.d("LOGS", "CoreApp: openBottomSheet, maxOpen=$maxOpen, screen=$screenKey, action=$bffAction")

            if (maxOpen != 0) {

                // A value of 75 gives 0.75, while 100 becomes 0.9999 because the ratio must stay
                // below 1.
                val maxOpenRatio = if (maxOpen == 100) 0.9999f else maxOpen.toFloat()/100f

                coreApp.bottomSheetBehavior?.halfExpandedRatio = maxOpenRatio
                coreApp.bottomSheetBehavior?.state = state

                binding.bottomSheetBackgroundLayer.setOnClickListener(
                    OpenPanelClickListener(coreApp)
                )
                coreApp.bottomSheetBehavior?.addBottomSheetCallback(
                    OpenBottomSheetCallback(coreApp, binding)
                )

                // The fragment is built only once, from the screen key and the action serialized
                // with the view model's JSON. It is added under the screen key as its tag.
                if (coreApp.bottomSheetFragment == null) {
                    with(coreApp.viewModel.json) {
                        coreApp.bottomSheetFragment = BffScreens.ItemElemContainer(
                            id = screenKey,
                            actionJson = encodeToString(bffAction),
                            screenRoot = BffScreens.BffScreenRootType.IS_TAB_ROOT_SCREEN
                        )
                            .createFragment(coreApp.childFragmentManager.fragmentFactory) as? ItemElemContainerFragment

                        // The safe cast yields null if the factory returns another fragment type,
                        // and then no transaction runs.
                        if (coreApp.bottomSheetFragment != null) {
                            coreApp.childFragmentManager
                                .beginTransaction()
                                .replace(
                                    R.id.bottom_sheet_container,
                                    coreApp.bottomSheetFragment!!, screenKey
                                )
                                .commitAllowingStateLoss()
                        }
                    }
                } else {
                    // An existing sheet fragment navigates to the action instead of being
                    // recreated.
                    coreApp.bottomSheetFragment?.navigate(bffAction, true)
                }

                binding.bottomSheetBackgroundLayer.visibility = View.VISIBLE

                coreApp.sendAppScreenAction(BffActionType.ON_SUSPEND)
            }
        }
    }
}
