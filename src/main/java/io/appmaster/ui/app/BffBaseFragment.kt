/*
 * Base fragment whose back press answers FALSE unless overridden, with a helper that either exits
 * through the view model or leaves the press unhandled.
 */
package io.appmaster.ui.app

import androidx.fragment.app.Fragment
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel

abstract class BffBaseFragment : Fragment() {
    open fun isCoreApplication() = this is CoreApplication

    open fun onBackPressed(): BffBackPressedType = BffBackPressedType.FALSE

    /**
     * When rootType is NONE it calls exit and returns TRUE; any other root type returns FALSE
     * without exiting.
     */
    fun closeScreen(viewModel: BffViewModel, rootType: BffScreens.BffScreenRootType): BffBackPressedType {

        // A non-root screen only steps back; a root screen exits
        val stepOnlyBack = rootType != BffScreens.BffScreenRootType.NONE

        if (!stepOnlyBack) {
            viewModel.exit()
        }

        return if (stepOnlyBack) BffBackPressedType.FALSE else BffBackPressedType.TRUE
    }
}
