/*
 * Composable that draws one tab's icon through the shared icon component, with 4 dp bottom padding
 * and the fragment's color tools.
 */
package io.appmaster.ui.screen.v4.bottomnav

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.widget.V4Tab
import io.appmaster.ui.component.FontAwesomeIconComponent

internal class TabIconContent(
    private val tab: V4Tab,
    private val fragment: V4BottomNavScreenFragment,
    private val label: String,
) {

    @Composable
    operator fun invoke() {
        // Arguments are positional and must stay in this order; the label is forwarded as given.
        FontAwesomeIconComponent(
            tab.icon,
            Modifier.padding(bottom = 4.dp),
            18,
            label,
            fragment.colorTools,
        )
    }
}
