/*
 * Renders a 38 dp circular text button for a geo picker field and picks its click action and icon
 * from the label. A blank label gets the default location action with a location icon; any other
 * label gets a clear action with a clear icon.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.component.WidgetRenderData

/**
 * Компонент создаёт кнопку с иконкой в поле geoPicker
 */

class GeoPickerButtonRenderer(private val picker: BffGeoPicker, private val renderData: WidgetRenderData, private val label: String) {

    @Composable
    operator fun invoke() {
        // isBlank treats whitespace-only labels like empty ones, so they also get the location
        // button.
        if (label.isBlank()) {
            TextButton(
                onClick = GeoPickerDefaultAction(picker, renderData, label),
                modifier = Modifier.size(38.dp),
                shape = CircleShape,
                content = { with(GeoPickerLocationIcon(renderData)) { invoke() } }
            )
        } else {
            TextButton(
                onClick = GeoPickerClearAction(renderData, picker),
                modifier = Modifier.size(38.dp),
                shape = CircleShape,
                content = { with(GeoPickerClearIcon(renderData)) { invoke() } }
            )
        }
    }
}
