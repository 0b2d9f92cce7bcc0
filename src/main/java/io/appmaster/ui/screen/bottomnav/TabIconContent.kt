/*
 * Draws one tab's icon by name with 4 dp below it, passing 18, the tab's key and the fragment's
 * colorTools to FontAwesomeIconComponent.
 */
package io.appmaster.ui.screen.bottomnav

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.widget.BffBottomNavItem
import io.appmaster.ui.component.FontAwesomeIconComponent

class TabIconContent(
    private val item: BffBottomNavItem,
    private val fragment: BottomNavScreenFragment,
    private val key: String
) {

    @Composable
    operator fun invoke() {
        FontAwesomeIconComponent(
            item.icon.name,
            Modifier.padding(bottom = 4.dp),
            18,
            key,
            fragment.colorTools
        )
    }
}
