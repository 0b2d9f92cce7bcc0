/*
 * Renders a white gear icon through FontAwesomeIconComponent, passing colorTools along.
 */
package io.appmaster.demo.ui.component

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun SettingsIconContent2(colorTools: ColorTools) {
    FontAwesomeIconComponent(
        name = "fa-regular fa-gear", hexColor = "#FFFFFF", colorTools = colorTools
    )
}
