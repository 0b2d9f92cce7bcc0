/*
 * Draws a rating as a row of star icons inside a Box, using the rating color for filled positions
 * and grey for the rest. With a double border style, the row gets 3dp of padding. The border is
 * then drawn as a separate overlay sized to the whole box.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.toComposeColor

@Composable
internal fun BoxScope.RatingBarStarsRenderer(
    rating: BffRatingBar,
    renderData: WidgetRenderData
) {
    Row(
        modifier = Modifier.then(
            if (BffBorderStyle.isDoubleBorder(rating.border.style)) {
                Modifier.padding(3.dp)
            } else Modifier
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // For count 5 and filled 3, stars 0 to 2 take the rating color and stars 3 and 4 are grey.
        // If filled is at least count, every star is colored. A count of zero or less draws
        // nothing.
        repeat(rating.count) {
            if (it < rating.filled) {

                // A blank color gives black. Otherwise the color is resolved through colorTools,
                // with the accent-text color as fallback.
                val color = if (rating.color.isNotBlank()) {
                    renderData.colorTools.getColor(
                        rating.color,
                        ColorTools.FallbackColor.ACCENT_TEXT
                    ).toComposeColor()
                } else {
                    "#000000".toComposeColor()
                }
                Icon(
                    Icons.Filled.Star,
                    contentDescription = "",
                    tint = color,
                )
            } else {
                Icon(
                    Icons.Filled.Star,
                    contentDescription = "",
                    tint = "#AAAAAA".toComposeColor()
                )
            }
        }

    }

    // The Spacer comes after the Row, so its border is drawn over the stars. matchParentSize is
    // only available through the BoxScope receiver. The Spacer is then inset 1dp from the box
    // edges.
    if (BffBorderStyle.isDoubleBorder(rating.border.style)) {
        Spacer(
            modifier = Modifier
                .matchParentSize()
                .padding(1.dp)
                .bffBorder(
                    rating.border.width,
                    rating.border.color,
                    ColorTools.FallbackColor.PRIMARY,
                    renderData.colorTools,
                    rating.border.radius
                ),
        )
    }
}
