/*
 * Composable wrapper that draws the password eye icon bound to the given visibility state, using
 * the widget's color tools for its colors.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.PasswordEyeIcon

class PasswordEyeToggle(private val visibleState: MutableState<Boolean>, private val renderData: WidgetRenderData) {

    @Composable
    operator fun invoke() {
        PasswordEyeIcon(visibleState, renderData.colorTools)
    }
}
