package io.appmaster.ui.screen.v4.bottomnav

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.screen.V4BottomNavState
import io.appmaster.sdk.entity.widget.V4Tab
import io.appmaster.ui.util.toComposeColor

/**
 * Displays the title of a bottom navigation tab.
 *
 * @param tab V4Tab containing the title to be displayed.
 * @param fragment V4BottomNavScreenFragment containing the color tools to be used for the text color.
 * @param colorType Key for the color to be used for the text color.
 * @param bottomNavState V4BottomNavState whose tab count selects the font size.
 */
class BottomNavTabTitle(
    val tab: V4Tab,
    val fragment: V4BottomNavScreenFragment,
    val colorType: String,
    val bottomNavState: V4BottomNavState,
) {
    @Composable
    operator fun invoke() {
        // Five or more tabs use 10sp instead of 12sp. For example, 4 tabs give 12sp and 5 give
        // 10sp.
        val titleSizeSp = if (bottomNavState.bffTabs.size >= 5) 10.sp else 12.sp
        // Limited to one line, so a long title never wraps.
        Text(
            tab.title,
            color = fragment.colorTools.getColor(colorType, ColorTools.FallbackColor.PRIMARY_TEXT).toComposeColor(),
            fontSize = titleSizeSp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
            maxLines = 1
        )
    }
}
