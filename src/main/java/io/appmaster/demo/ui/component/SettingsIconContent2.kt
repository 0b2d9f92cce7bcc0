package io.appmaster.demo.ui.component

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun SettingsIconContent2(colorTools: ColorTools) {
    // The gear is always drawn white, whatever the background.
    FontAwesomeIconComponent(
        iconClass = "fa-regular fa-gear", color = "#FFFFFF", tools = colorTools
    )
}
