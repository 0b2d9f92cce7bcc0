/*
 * Composable row content that draws the Font Awesome filter icon at size 18 in a fixed color,
 * using the application's colorTools.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent

class FilterIconButtonContent(private val application: CoreApplication) {
    @Composable
    operator fun RowScope.invoke() {
        FontAwesomeIconComponent("fa-solid fa-filter",
            color = "#928374",
            size = 18,
            colorTools = application.colorTools)
    }
}
