/*
 * Draws the terms screen's back arrow as a white Font Awesome icon, passing the hex color together
 * with the fragment's colorTools.
 */
package io.appmaster.demo.ui.screen.terms

import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent

class BackIconLambda(private val fragment: DemoTermsFragment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FontAwesomeIconComponent(
            name = "fa-regular fa-arrow-left", color = "#FFFFFF", colorTools = fragment.colorTools
        )
    }
}
