/*
 * Box-scoped content that renders an IconToggleButton. Its checked flag comes from a nullable
 * string state, changes go to BooleanValueChangeHandler, and ToggleIconContent draws the icon.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4ToggleIcon
import io.appmaster.ui.component.widget.V4RenderData

private class ToggleIconButtonContent(
    private val state: MutableState<String?>,
    private val icon: V4ToggleIcon,
    private val data: V4RenderData
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxScope) {
        // String?.toBoolean is true only for "true", ignoring case; null or any other text gives
        // false.
        val checked = state.value.toBoolean()
        IconToggleButton(
            checked = checked,
            onCheckedChange = BooleanValueChangeHandler(data),
            content = { ToggleIconContent(state, icon, data)() }
        )
    }
}
