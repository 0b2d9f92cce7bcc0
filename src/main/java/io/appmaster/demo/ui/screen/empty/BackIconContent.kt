/*
 * Draws a white left-arrow icon chosen by its Font Awesome class name, and passes along the
 * fragment's colorTools.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun BackIconContent(fragment: DemoAppNotPublishedFragment) {
    FontAwesomeIconComponent("fa-regular fa-arrow-left", color = "#FFFFFF", colorTools = fragment.colorTools)
}
