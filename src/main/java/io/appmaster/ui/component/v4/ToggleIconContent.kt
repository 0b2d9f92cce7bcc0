/*
 * Shows one of two Font Awesome icons based on a nullable string state: the on icon when the state
 * reads as true, the off icon otherwise. Each icon has its own name, rotation and color, but both
 * use the same size.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import io.appmaster.sdk.entity.v4.widget.V4ToggleIcon
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class ToggleIconContent(
    private val state: MutableState<String?>,
    private val icon: V4ToggleIcon,
    private val data: V4RenderData
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // toBoolean on a nullable string is true only for "true" in any case, so null, "1" or
        // "yes" give false and show the off icon.
        val active = state.value.toBoolean()
        if (active) {
            FontAwesomeIconComponent(
                iconName = icon.iconOn.name,
                modifier = Modifier.rotate(icon.iconOn.rotate),
                hexColor = icon.iconOn.color,
                colorTools = data.colorTools,
                size = icon.size
            )
        } else {
            FontAwesomeIconComponent(
                iconName = icon.iconOff.name,
                modifier = Modifier.rotate(icon.iconOff.rotate),
                hexColor = icon.iconOff.color,
                colorTools = data.colorTools,
                size = icon.size
            )
        }
    }
}
