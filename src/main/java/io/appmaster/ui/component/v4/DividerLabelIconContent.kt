/*
 * Draws a divider's label icon as a Font Awesome icon with 4 dp of horizontal padding. The icon,
 * its colour and its size come from the divider, and the colour is resolved through the render
 * data's colorTools. It is used as Row content.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.v4.widget.V4Divider
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class DividerLabelIconContent(
    private val divider: V4Divider,
    private val renderData: V4RenderData,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // The RowScope is entered, but the icon uses no row-specific modifier such as weight or
        // align.
        with(scope) {

            FontAwesomeIconComponent(divider.labelIcon,
                Modifier.padding(horizontal = 4.dp),
                color = divider.labelIconColor,
                colorTools = renderData.colorTools,
                size = divider.labelIconSize
            )
        }
    }
}
