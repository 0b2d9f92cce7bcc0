/*
 * Draws a white left-arrow Font Awesome icon through FontAwesomeIconComponent, using the caller's
 * ColorTools; BackButtonContent uses it as its content.
 */
package io.appmaster.demo.ui.component

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent

class BackIconContent(private val colorTools: ColorTools) {

    @Composable
    operator fun invoke() = FontAwesomeIconComponent(
        icon = "fa-regular fa-arrow-left",
        hexColor = "#FFFFFF",
        colorTools = colorTools
    )
}
