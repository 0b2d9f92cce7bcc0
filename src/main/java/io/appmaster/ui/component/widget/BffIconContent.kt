/*
 * Draws a widget icon in a box: a Font Awesome glyph in the icon's size and color when it has a
 * name, otherwise an image loaded asynchronously from the icon's data through Coil.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import coil.compose.rememberAsyncImagePainter
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData

internal class BffIconContent(
    internal val icon: BffIcon,
    internal val renderData: WidgetRenderData,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // A name made only of whitespace counts as absent and falls through to the image branch.
        if (icon.name.isNotBlank()) {
            FontAwesomeIconComponent(
                icon = icon.name,
                size = icon.size,
                color = icon.color,
                colorTools = renderData.colorTools,
            )
        } else {
            Image(
                painter = rememberAsyncImagePainter(icon.data),
                contentDescription = "",
            )
        }
    }
}
