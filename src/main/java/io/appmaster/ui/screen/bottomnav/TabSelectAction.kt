/*
 * A click callback that selects its item's tab on the fragment, passing true.
 */
package io.appmaster.ui.screen.bottomnav

import io.appmaster.sdk.entity.widget.BffBottomNavItem

class TabSelectAction(
    private val item: BffBottomNavItem,
    private val fragment: BottomNavScreenFragment
) : () -> Unit {

    override fun invoke() {
        fragment.selectTab(item, true)
    }
}
