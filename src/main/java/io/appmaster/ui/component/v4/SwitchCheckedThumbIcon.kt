/*
 * Draws the Font Awesome icon named by checkedThumbIcon at size 18, tinted with checkedIconColor
 * resolved through the shared colorTools, for the switch thumb in its checked state.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.v4.widget.V4Switch
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor

/**
 * 开关选中时滑块上显示的图标。
 */
internal class SwitchCheckedThumbIcon(
    private val switchEnum: V4Switch,
    private val renderData: V4RenderData
) {
    @Composable
    operator fun invoke() {
        FontAwesomeIconComponent(
            name = switchEnum.checkedThumbIcon,
            color = renderData.colorTools.getComposeColor(switchEnum.checkedIconColor),
            size = 18
        )
    }
}
