/*
 * Renders a save caption: the localized save string upper-cased with locale-independent rules and
 * centered in the theme's primary color at 14 sp medium weight, matching the cancel caption.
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

internal class SelectModalSaveLabel(private val renderData: WidgetRenderData) {


    /**
     * The RowScope receiver means this can only be called from inside a Row content lambda, such
     * as a button's content.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            stringResource(R.string.apm_save).uppercase(Locale.ROOT),
            color = renderData.colorTools.primaryColor.toComposeColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
