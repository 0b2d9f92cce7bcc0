/*
 * Draws a tab's title on one line in medium weight with no letter spacing.
 */
package io.appmaster.ui.screen.bottomnav

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.widget.BffBottomNavItem
import io.appmaster.ui.util.toComposeColor

class TabLabelContent(
    private val item: BffBottomNavItem,
    private val fragment: BottomNavScreenFragment,
    private val key: String,
    private val screen: BffBottomNavScreen
) {

    @Composable
    operator fun invoke() {
        Text(
            text = item.title,
            color = fragment.colorTools.getColor(key, ColorTools.FallbackColor.PRIMARY_TEXT).toComposeColor(),
            fontSize = if (screen.tabs.size >= 5) 10.sp else 12.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
            maxLines = 1
        )
    }
}
