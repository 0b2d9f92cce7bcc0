/*
 * Draws the inner line of a double border when the view's border style is double. It places a
 * Spacer that fills the enclosing Box, insets it by 1.dp, and draws on it a border with the view's
 * own width, colour and corner radius. Because it relies on matchParentSize, it must run inside
 * the view's Box.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffBorder

/**
 * The "double border" style is rendered as a second border drawn 1.dp
 * inside the bounds of the view's box.
 */
internal class DoubleBorderOverlay(
    private val view: BffView,
    private val renderData: WidgetRenderData,
) {
    //Create the double border
    @Composable
    operator fun BoxScope.invoke() {
        // For any style other than double, nothing is composed.
        if (BffBorderStyle.isDoubleBorder(view.border.style)) {
            // Padding comes before bffBorder, so the border is drawn on the inset area.
            // matchParentSize sizes the Spacer after the Box measures its other children, so it
            // never enlarges the Box.
            Spacer(
                modifier = Modifier
                    .matchParentSize()
                    .padding(1.dp)
                    .bffBorder(
                        view.border.width,
                        view.border.color,
                        ColorTools.FallbackColor.PRIMARY,
                        renderData.colorTools,
                        view.border.radius,
                    )
            )
        }
    }
}
