/*
 * Zero-argument callback that selects its tab on the fragment, passing true as the second flag.
 */
package io.appmaster.ui.screen.v4.bottomnav

import io.appmaster.sdk.entity.widget.V4Tab

internal class TabSelectAction(
    private val tab: V4Tab,
    private val fragment: V4BottomNavScreenFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.selectTab(tab, true)
    }
}
