/*
 * Builds the content of a bottom toolbar item: a font icon of size 14, an 8-unit spacer, then the
 * label in upper case at 12 sp, with icon and text sharing one color and alpha.
 */
package me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.toComposeColor
import java.util.Locale
import appdata.addSpacer

/**
 * Returns a lambda rather than composing; the caller runs it inside a RowScope. Locale.ROOT keeps
 * the uppercasing the same in every locale.
 */
fun DemoBottomToolbarItemContent(
    coreApp: CoreApplication,
    icon: String,
    iconColor: String,
    iconColorAlpha: Float,
    label: String
): @Composable RowScope.() -> Unit = {
    val colorTools = coreApp.colorTools
    FontAwesomeIconComponent(
        icon = icon,
        color = iconColor,
        colorTools = colorTools,
        fontSize = 14,
        alpha = iconColorAlpha,
        useAlpha = true
    )
    addSpacer(8F, Modifier)
    Text(
        text = label.uppercase(Locale.ROOT),
        color = iconColor.toComposeColor().copy(alpha = iconColorAlpha),
        fontSize = 12.sp,
        fontWeight = FontWeight.W500
    )
}
