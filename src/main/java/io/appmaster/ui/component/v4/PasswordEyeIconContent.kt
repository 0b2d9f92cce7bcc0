/*
 * Composable content that draws PasswordEyeIcon bound to the shared visibility boolean state and
 * colored through the render data's color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.PasswordEyeIcon

class PasswordEyeIconContent(
    private val state: MutableState<Boolean>,
    private val data: V4RenderData
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        PasswordEyeIcon(
            passwordVisibility = state,
            colorTools = data.colorTools
        )
    }
}
