/*
 * Draws the publish button's label followed by a right-arrow icon, laid out in the button's row.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.ui.component.FontAwesomeIconComponent

/** Content of the publish button. */
internal class PublishButtonContent(
    private val fragment: DemoAppNotPublishedFragment,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Kotlin's uppercase() ignores the device locale, and the 12 dp end padding is the gap
        // before the icon.
        Text(
            text = stringResource(R.string.app_not_published_main_button).uppercase(),
            modifier = Modifier.padding(end = 12.dp),
            letterSpacing = 0.sp,
        )
        FontAwesomeIconComponent(
            name = "fa-regular fa-arrow-right",
            size = 16,
            color = "#FFFFFF",
            colorTools = fragment.colorTools,
        )
    }
}
