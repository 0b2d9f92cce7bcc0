/*
 * Renders a cancel caption: the localized cancel string in upper case, centered, in the theme's
 * primary color at 14 sp with medium weight.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.appmaster.ui.R
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.toComposeColor
import java.util.Locale

internal class SelectModalCancelLabel(private val renderData: WidgetRenderData) {
    @Composable
    operator fun RowScope.invoke() {
        // Locale.ROOT makes the upper-casing independent of the device locale, so locale-specific
        // rules such as the Turkish dotted and dotless i are not applied.
        Text(
            stringResource(R.string.apm_cancel).uppercase(Locale.ROOT),
            color = renderData.colorTools.primaryColor.toComposeColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
