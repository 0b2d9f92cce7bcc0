/*
 * Renders an 18-size trash-can icon in a row through FontAwesomeIconComponent, with a fixed hex
 * color and the application's colorTools.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun RowScope.TrashIconContent(application: CoreApplication) {
  FontAwesomeIconComponent(
    iconName = "fa-solid fa-trash-can",
    size = 18,
    color = "#928374",
    colorTools = application.colorTools,
  )
}
