package io.appmaster.ui.screen.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.global.BaseFragment

/**
 * Placeholder page for a tab that has no screen of its own (yet): it shows nothing and leaves back
 * presses to its host.
 */
class EmptyTabFragment : BaseFragment() {

    companion object {

        fun newInstance(screenRootType: BffScreenRootType = BffScreenRootType.NONE) = EmptyTabFragment().apply {
            arguments = bundleOf(
                "screen_root_type" to screenRootType.jsonName
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = View(requireContext())
}
