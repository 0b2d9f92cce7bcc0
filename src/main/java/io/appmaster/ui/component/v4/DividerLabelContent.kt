/*
 * Renders a divider's label as text inside a row. The text transform, alignment and style all come
 * from the divider's font, and colors are resolved through the render data's color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.v4.widget.V4Divider
import io.appmaster.ui.component.widget.V4RenderData

class DividerLabelContent(
    private val divider: V4Divider,
    private val renderData: V4RenderData,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            transform(divider.getFont(), divider.labelText),
            textAlign = textAlign(divider.getFont()),
            style = textStyle(divider.getFont(), renderData.colorTools)
        )
    }
}
